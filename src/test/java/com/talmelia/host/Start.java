/*
 * The start: the host's and the engine's part only, not the app's. It runs the app under
 * Robolectric, launches the manifest's launcher activity (MyShareActivity, which loads the engine
 * stand-in), then acts as the engine and the phone: it reads one command a line from standard
 * input and prints the result and what Android recorded. Commands: a Helper public static method
 * and its arguments; wxpay <errCode>; wxshare <errCode>; alarm; grant; deny.
 */
package com.talmelia.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.talmelia.lib.AppTestBase;
import com.talmelia.lib.Helper;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Runs as a JUnit test on top of AppTestBase, so the app is already launched under Robolectric
 * when run starts. main lets it run as a program whose exit code reports whether it succeeded.
 */
public class Start extends AppTestBase {
    /**
     * Only log lines with these tags are echoed; framework logs are dropped.
     */
    private static final List<String> APP_TAGS = Arrays.asList("Helper", "Helper camera permission",
            "MyShareActivity", "WXPayEntryActivity", "WXEntryActivity", "WXCallbackActivity",
            "TalmeliaPayActivity", "AlarmReceiver", "BackgroundMusic", "SoundEffects");
    /**
     * The last permission request that report saw, which the next grant or deny command answers.
     */
    private Intent permissionRequest;
    /**
     * Counts of log lines, notifications and toasts already printed, so each report prints only
     * new ones.
     */
    private int logs, notifications, toasts;
    /**
     * The alarm list and activity state last printed, so each is printed again only when it
     * changes.
     */
    private String alarms = "", state = "";

    public static void main(String[] args) {
        // Runs the run test through JUnit in this process and prints the trace of any failure.
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exits with 0 only when the test passed, which EngineTest checks.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // launch is the manifest's launcher intent that AppTestBase started.
        System.out.println("started " + launch.getComponent().getClassName());
        report();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Stops at the end of input, or once the app has killed its own process.
        for (String line; (line = in.readLine()) != null && !ShadowProcess.wasKilled(android.os.Process.myPid()); ) {
            // Input from a pipe or file has no console, so each command is echoed to keep it next
            // to its output.
            if (System.console() == null) {
                System.out.println("> " + line);
            }
            // Splits on runs of whitespace, so "playEffect a.wav false 1 0 1" gives the name
            // playEffect and five arguments; a blank line gives the name "" and is ignored.
            String[] words = line.trim().split("\\s+");
            try {
                command(words[0], Arrays.copyOfRange(words, 1, words.length));
            } catch (InvocationTargetException e) {
                // An exception thrown by a Helper method arrives wrapped by reflection, so its
                // cause is printed.
                System.out.println("error: " + e.getCause());
            } catch (Exception e) {
                // Other failures, such as a missing argument or a grant with no pending request,
                // are printed and the loop goes on.
                System.out.println("error: " + e);
            }
            report();
        }
    }

    private void command(String name, String[] args) throws Exception {
        switch (name) {
            case "":
                return;
            case "wxpay":
                sendWeChat(app, new PayResp(), Integer.parseInt(args[0]), ".wxapi.WXPayEntryActivity");
                return;
            case "wxshare":
                sendWeChat(app, new SendMessageToWX.Resp(), Integer.parseInt(args[0]), ".wxapi.WXEntryActivity");
                return;
            case "alarm":
                // Fires the next scheduled alarm at once and delivers its broadcast as if its time
                // had come.
                ShadowAlarmManager alarmManager = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
                alarmManager.fireAlarm(alarmManager.peekNextScheduledAlarm());
                return;
            case "grant":
            case "deny":
                // Uses the request captured by report; without one this throws and run prints the
                // error.
                String[] names = permissionRequest.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                int[] results = new int[names.length];
                // Every requested permission gets the same answer.
                Arrays.fill(results, name.equals("grant") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                if (name.equals("grant")) {
                    // Granting in the shadow app as well makes later permission checks agree with
                    // the answer.
                    shadowOf(app).grantPermissions(names);
                }
                // Returns the answer to the activity the way the system's permission screen does.
                shadowOf(activity).receiveResult(permissionRequest, Activity.RESULT_OK, new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
                // Once cleared, a second grant or deny without a new request fails.
                permissionRequest = null;
                return;
        }
        // Any command not handled above names a Helper method. Overloads are tried in the order
        // getMethods returns them, until one fits.
        for (Method method : Helper.class.getMethods()) {
            if (!method.getName().equals(name)) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[types.length];
            int used = 0;
            for (int i = 0; i < types.length; i++) {
                // A parameter that the activity fits receives the activity without using up a
                // word. Any other parameter takes the next word, converted to its type, or null
                // when the words run out.
                values[i] = types[i].isInstance(activity) ? activity
                        : used < args.length ? convert(types[i], args[used++]) : null;
            }
            // Example: a method taking (Activity, String) called with one word gets the activity
            // and that word. Called with two words, only one is used, so the method is skipped; so
            // is any method left with a null from an unsupported type.
            if (used == args.length && !Arrays.asList(values).contains(null)) {
                // A null target works only for static methods.
                Object result = method.invoke(null, values);
                // Running queued work first lets the call's logs and effects print before its
                // return value.
                idle();
                if (method.getReturnType() != void.class) {
                    System.out.println("= " + result);
                }
                return;
            }
        }
        System.out.println("no such command or Helper method: " + name + " with " + args.length + " arguments");
    }

    private static Object convert(Class<?> type, String text) throws Exception {
        if (type == int.class) return Integer.parseInt(text);
        if (type == float.class) return Float.parseFloat(text);
        if (type == double.class) return Double.parseDouble(text);
        if (type == boolean.class) return Boolean.parseBoolean(text);
        // Times such as "10:00" become that time on 1 January 1970 in the default time zone.
        if (type == Date.class) return new SimpleDateFormat("HH:mm").parse(text);
        // Lists are written with commas and no spaces, such as "a,b" or "1,2", since spaces
        // separate words.
        if (type == String[].class) return text.split(",");
        if (type == int[].class) return Arrays.stream(text.split(",")).mapToInt(Integer::parseInt).toArray();
        // Any other type gives null, so command skips methods that need it.
        return type == String.class ? text : null;
    }

    /** Sends a WeChat answer to activity the way the WeChat SDK's own channel makes it. */
    public static void sendWeChat(Context app, BaseResp resp, int errCode, String activity) {
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        // The target class is the app package plus the relative name, such as
        // <package>.wxapi.WXPayEntryActivity.
        args.targetClassName = app.getPackageName() + activity;
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        // toBundle adds errCode and the other fields of the answer to the same bundle.
        resp.toBundle(args.bundle);
        // The activity this starts is picked up by the next report, which creates it.
        MMessageActV2.send(app, args);
    }

    @Override
    protected void idle() {
        // Only after the base idle are the app's new log lines printed, so they include work done
        // by background tasks.
        super.idle();
        List<ShadowLog.LogItem> items = ShadowLog.getLogs();
        // logs keeps its place across calls, so each log line prints once.
        for (; logs < items.size(); logs++) {
            ShadowLog.LogItem item = items.get(logs);
            if (APP_TAGS.contains(item.tag)) {
                System.out.println("log " + item.tag + ": " + item.msg);
            }
        }
    }

    /**
     * Prints what Android recorded since the last report, and starts the activities of this app
     * that were asked for, as the phone would.
     */
    private void report() throws Exception {
        idle();
        // Each started activity is taken once; activities started while one is handled join the
        // same queue and are taken by this loop.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            // A chooser carries the intent it wraps in EXTRA_INTENT, which is printed after "of".
            Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println("activity started: " + intent.toUri(0) + (inner == null ? "" : " of " + inner.toUri(0)));
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                permissionRequest = intent;
            }
            ComponentName component = intent.getComponent();
            // Activities of other apps, such as settings or the chooser, are only printed.
            if (component == null || !component.getPackageName().equals(app.getPackageName())) {
                continue;
            }
            // An intent for the running MyShareActivity goes to its onNewIntent instead of
            // creating a second instance.
            if (component.getClassName().equals(activity.getClass().getName())) {
                controller.newIntent(intent);
            } else {
                // Any other activity of the app is created, started and resumed with the intent,
                // and the printout shows whether it finished itself while doing so.
                Activity started = Robolectric.buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class), intent).setup().get();
                System.out.println(component.getShortClassName() + (started.isFinishing() ? " finished" : " open"));
            }
            // Idling after each start lets the activity log and start further activities before
            // the loop reads on.
            idle();
        }
        NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(notificationManager).getAllNotifications();
        for (; notifications < posted.size(); notifications++) {
            Notification notification = posted.get(notifications);
            // Prints lines such as "notification: title / text / null, icon
            // <package>:drawable/<name>, tap opens <class>".
            System.out.println("notification: " + notification.extras.get(Notification.EXTRA_TITLE) + " / "
                    + notification.extras.get(Notification.EXTRA_TEXT) + " / " + notification.extras.get(Notification.EXTRA_SUB_TEXT)
                    + ", icon " + app.getResources().getResourceName(notification.getSmallIcon().getResId())
                    + ", tap opens " + shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        }
        for (; toasts < ShadowToast.shownToastCount(); toasts++) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        ShadowVibrator vibrator = shadowOf((android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
        if (vibrator.isVibrating()) {
            System.out.println("vibrating " + vibrator.getMilliseconds() + " ms");
            // Resetting keeps the same vibration from printing again in the next report.
            ShadowVibrator.reset();
        }
        StringBuilder scheduled = new StringBuilder();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Each alarm adds its first trigger time and its interval in whole days, 7 for a
            // weekly alarm.
            scheduled.append(" first at ").append(new Date(alarm.getTriggerAtMs()))
                    .append(", every ").append(alarm.getIntervalMs() / AlarmManager.INTERVAL_DAY).append(" days");
        }
        if (!scheduled.toString().equals(alarms)) {
            alarms = scheduled.toString();
            System.out.println("alarm:" + alarms);
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content view's first child is the activity's FrameLayout, and any child inside it
        // means the splash is still shown.
        String now = activity.getClass().getSimpleName()
                + (((ViewGroup) content.getChildAt(0)).getChildCount() > 0 ? ": splash shown" : ": splash hidden")
                + ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0 ? ", keeps the screen on" : "")
                + (activity.isFinishing() ? ", finished" : "")
                + (ShadowProcess.wasKilled(android.os.Process.myPid()) ? ", process killed" : "");
        if (!now.equals(state)) {
            state = now;
            System.out.println(state);
        }
    }
}
