/*
 * Runs Start's main in a new JVM that uses the same java binary, JVM arguments and class path,
 * feeds it commands on standard input, and checks its exit code and printed output.
 */
package com.talmelia.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talmelia.host.Start;

import org.junit.Test;

import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Runs the start as a user would, to see what reaches the engine library. */
public class EngineTest {

    @Test
    public void permissionAnswersReachTheEngine() throws Exception {
        List<String> command = new ArrayList<>();
        command.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
        command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        command.addAll(Arrays.asList("-cp", System.getProperty("java.class.path"), Start.class.getName()));
        // Standard error is merged into the output, so a failure's trace appears in the assertion
        // message.
        Process start = new ProcessBuilder(command).redirectErrorStream(true).start();
        try (OutputStream in = start.getOutputStream()) {
            // Closing the stream after these lines ends Start's input, so its loop stops and the
            // process exits.
            in.write(("requestPermission android.permission.CAMERA\ndeny\n"
                    + "requestPermission android.permission.CAMERA\ngrant\n").getBytes());
        }
        // Reading all output before waitFor keeps the child from blocking on a full pipe.
        String output = new String(start.getInputStream().readAllBytes());
        assertEquals(output, 0, start.waitFor());
        int denied = output.indexOf("engine: permission android.permission.CAMERA denied\n");
        int granted = output.indexOf("engine: permission android.permission.CAMERA granted\n");
        // The denial must be printed before the grant, in the same order as the commands.
        assertTrue(output, denied >= 0 && granted > denied);
    }
}
