/*
 * Stand-in for the pay SDK's activity (billing), which no registry serves. It reads the WeChat pay
 * result that the relay hands it, answers unpaid and closes: nothing is ever credited here.
 */
package com.talmelia.lib.yousgamepay;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class TalmeliaPayActivity extends Activity {
    /** The "mode" extra that marks a WeChat pay result. */
    public static final int a = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int mode = getIntent().getIntExtra("mode", 0);
        int code = getIntent().getIntExtra("wxpayRespCode", 0);
        Log.i("TalmeliaPayActivity", "mode " + mode + ", wxpayRespCode " + code + ": unpaid");
        finish();
    }
}
