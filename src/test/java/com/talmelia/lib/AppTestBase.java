package com.talmelia.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Starts the app as the launcher does, through the manifest's launcher intent. Every test class keeps these sandbox settings, since the
 * engine library can be loaded by one sandbox only.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected final PausedExecutorService background = new PausedExecutorService();
    protected Application app;
    protected Intent launch;
    protected ActivityController<MyShareActivity> controller;
    protected MyShareActivity activity;

    @Before
    public void startApp() throws Exception {
        // Helper keeps the first activity of the process; each test starts from a new process.
        for (Field field : Helper.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                field.setAccessible(true);
                field.set(null, field.getType() == boolean.class ? (Object) false
                        : field.getType() == int.class ? (Object) 0 : null);
            }
        }
        MyStoreHelper.hasSetUp = false;
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowPausedAsyncTask.overrideExecutor(background);
        app = RuntimeEnvironment.getApplication();
        launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(MyShareActivity.class, launch).setup();
        activity = controller.get();
    }

    /** Runs the main thread and the background tasks until both are idle. */
    protected void idle() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (background.runAll() > 0);
    }
}
