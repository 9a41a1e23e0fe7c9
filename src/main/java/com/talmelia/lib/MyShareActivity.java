/*
 * Launcher activity that loads the native engine library when the class loads, then hands itself
 * to Helper and passes resume, pause and permission results on to it. Its content is a FrameLayout
 * that holds a colored splash view until hideSplash removes it. onCreate also schedules a weekly
 * reminder alarm. The activity can share through the system chooser or WeChat, and it logs pay
 * results that arrive in its launch intent or in later intents.
 */
package com.talmelia.lib;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.talmelia.lib.yousgamepay.TalmeliaPayActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Calendar;
import java.util.Date;

/**
 * The launcher activity: loads the engine, hands itself to Helper and shows a splash until the
 * engine hides it.
 */
public class MyShareActivity extends Activity {
    private static final String TAG = "MyShareActivity";
    private static final String ENGINE_LIBRARY = "engine";
    private static final int SPLASH_COLOR = Color.rgb(46, 139, 87);
    // The weekly reminder fires on Saturdays at 10:00.
    private static final int REMINDER_DAY = Calendar.SATURDAY;
    private static final int REMINDER_HOUR = 10;

    static {
        // Runs once when the class is loaded, before any onCreate, so the engine's native code is
        // loaded before Helper.init is called.
        System.loadLibrary(ENGINE_LIBRARY);
    }

    private FrameLayout mContent;
    private View mSplash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Helper.init(this);
        mContent = new FrameLayout(this);
        mSplash = new View(this);
        mSplash.setBackgroundColor(SPLASH_COLOR);
        // The splash is the FrameLayout's only child until hideSplash removes it.
        mContent.addView(mSplash);
        setContentView(mContent);
        scheduleReminder();
        // The launch intent may itself carry a pay result, so it is checked here as well as in
        // onNewIntent.
        handlePayResult(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent.
        setIntent(intent);
        handlePayResult(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Helper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Helper.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Helper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void hideSplash() {
        // Can be called from any thread, because the removal is posted to the UI thread; the null
        // check makes a second call do nothing.
        runOnUiThread(() -> {
            if (mSplash != null) {
                mContent.removeView(mSplash);
                mSplash = null;
            }
        });
    }

    public void handleKeyDown(int action, int keyCode) {
        // The KeyEvent is built and dispatched on the UI thread through the activity's normal key
        // handling.
        runOnUiThread(() -> dispatchKeyEvent(new KeyEvent(action, keyCode)));
    }

    private String shareText() {
        return getApplicationInfo().loadLabel(getPackageManager())
                + " market://details?id=" + getPackageName();
    }

    public void openShare() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, shareText());
        // A null chooser title leaves the system's default title.
        startActivity(Intent.createChooser(send, null));
    }

    /**
     * WeChat's answer comes back to .wxapi.WXEntryActivity.
     */
    public void shareLevelToSNS() {
        String text = shareText();
        WXMediaMessage message = new WXMediaMessage(new WXTextObject(text));
        message.description = text;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds gives each request its own transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        // WXSceneTimeline posts to the timeline instead of a single chat.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        boolean sent = WXAPIFactory.createWXAPI(this, Helper.getWechatAppID()).sendReq(req);
        Log.d(TAG, "shareLevelToSNS sent " + sent);
    }

    private void handlePayResult(Intent intent) {
        // A missing mode extra reads as -1. Only a mode equal to TalmeliaPayActivity.a is handled,
        // and then only by logging the response code.
        if (intent.getIntExtra("mode", -1) == TalmeliaPayActivity.a) {
            Log.i(TAG, "WeChat pay result " + intent.getIntExtra("wxpayRespCode", -1)
                    + ": the store is not set up, nothing to credit");
        }
    }

    private void scheduleReminder() {
        Calendar time = Calendar.getInstance();
        // Today's date at 10:00:00. Helper.getFireDateForDayOfWeekwithTime receives REMINDER_DAY
        // and this time, and its result is the first trigger time.
        time.set(Calendar.HOUR_OF_DAY, REMINDER_HOUR);
        time.set(Calendar.MINUTE, 0);
        time.set(Calendar.SECOND, 0);
        Date fireDate = Helper.getFireDateForDayOfWeekwithTime(REMINDER_DAY, time.getTime());
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every onCreate,
        // so setRepeating replaces the earlier alarm instead of adding another.
        PendingIntent alarm = PendingIntent.getBroadcast(this, 0,
                new Intent(this, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // RTC_WAKEUP wakes the device at the wall-clock time, and INTERVAL_DAY * 7 repeats the
        // alarm weekly.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, fireDate.getTime(),
                AlarmManager.INTERVAL_DAY * 7, alarm);
    }
}
