/*
 * Stand-in for the Vuforia AR SDK, which no registry serves. It stands where the SDK checks its
 * licence key: that check always refuses here, so init() never reports progress, let alone
 * success.
 */
package com.vuforia;

import android.app.Activity;

public class Vuforia {
    public static final int INIT_LICENSE_ERROR = -1;

    /** Nothing here reads the parameters: init() refuses whatever key it is given. */
    public static void setInitParameters(Activity activity, int flags, String licenseKey) {
    }

    /** Checks the licence key given to setInitParameters; this stand-in refuses every key. */
    public static int init() {
        return INIT_LICENSE_ERROR;
    }
}
