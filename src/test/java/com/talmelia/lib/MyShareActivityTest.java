/*
 * Drives MyShareActivity through the static Helper calls that engine code uses. It covers the
 * splash, pausing, device actions, the settings and permission screens, the back key, sharing and
 * the weekly reminder. A test calls Helper and runs the main looper with idle() wherever the work
 * is posted to the UI thread. It then inspects the Robolectric shadow of the app, the window or a
 * system service. Started intents come off a queue in order, so each getNextStartedActivity takes
 * the intent that the call just before it produced.
 */
package com.talmelia.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;

import java.util.Calendar;

public class MyShareActivityTest extends AppTestBase {

    @Test
    public void startShowsSplashUntilEngineHidesItAndPauseReachesHelper() {
        // The launch intent from AppTestBase must target MyShareActivity itself.
        assertEquals(MyShareActivity.class.getName(), launch.getComponent().getClassName());
        // Helper must hold the launched activity, since its static calls act on it.
        assertEquals(activity, Helper.getActivity());
        // The content frame's first child is the root layout, and the splash is its only child at
        // start.
        ViewGroup content = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, content.getChildCount());
        Helper.hideSplash();
        // hideSplash posts the removal, so the splash stays until the looper runs.
        idle();
        assertEquals(0, content.getChildCount());

        Helper.playBackgroundMusic("bgm.wav", true);
        // Pausing the activity must stop the music that Helper started.
        controller.pause();
        assertFalse(Helper.isBackgroundMusicPlaying());
    }

    @Test
    public void deviceActions() {
        Helper.vibrate(0.5f);
        // vibrate takes seconds, so 0.5 becomes 500 milliseconds.
        assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        Helper.setKeepScreenOn(true);
        // The window flag is changed on the UI thread, so it only shows after idle().
        idle();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        Helper.setKeepScreenOn(false);
        idle();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // openURL returns true once it has started an activity for the URL.
        assertTrue(Helper.openURL("http://localhost/"));
        assertEquals(Uri.parse("http://localhost/"), shadowOf(app).getNextStartedActivity().getData());
        Helper.showRate();
        assertEquals(Uri.parse("market://details?id=com.talmelia.app.aranimals"), shadowOf(app).getNextStartedActivity().getData());
        Helper.terminateProcess();
        // terminateProcess kills this process by its own pid.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void gotoSetPermissionOpensThisAppsSettingsAndAnInterruptedRequestIsIgnored() {
        Helper.gotoSetPermission();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The package: URI names this app, so the details screen opens for it.
        assertEquals(Uri.parse("package:com.talmelia.app.aranimals"), settings.getData());

        // An interrupted request comes back with empty permission and result arrays.
        Helper.requestPermission("android.permission.CAMERA");
        shadowOf(activity).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // The activity keeps running after a cancelled result with no data.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backKeyFromEngineEndsActivity() {
        // Key-down alone leaves the activity open; only the key-up of BACK ends it.
        Helper.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent.ACTION_DOWN);
        idle();
        assertFalse(activity.isFinishing());
        Helper.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent.ACTION_UP);
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openShareOpensChooserAndShareToMomentsStartsNothingWithoutWeChat() {
        Helper.openShare();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the app name, then a space, then the store link.
        assertEquals("AR Animals market://details?id=com.talmelia.app.aranimals", send.getStringExtra(Intent.EXTRA_TEXT));
        Helper.shareLevelToSNS();
        // No WeChat is installed on the test device, so sharing to Moments starts no activity.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void weeklyReminderPostsNotificationThatOpensTheApp() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Starting the activity has scheduled exactly one alarm.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(alarm.getTriggerAtMs());
        // The first reminder falls on Saturday at 10:00, later than now but at most seven days
        // ahead, and then repeats every seven days.
        assertEquals(Calendar.SATURDAY, first.get(Calendar.DAY_OF_WEEK));
        assertEquals(10, first.get(Calendar.HOUR_OF_DAY));
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        assertTrue(alarm.getTriggerAtMs() <= System.currentTimeMillis() + 7 * AlarmManager.INTERVAL_DAY);
        assertEquals(7 * AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        // Firing the alarm delivers its pending intent; idle() lets the notification be posted.
        alarms.fireAlarm(alarm);
        idle();
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("AR Animals", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your animals miss you", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(com.talmelia.app.aranimals.R.mipmap.icon, notification.getSmallIcon().getResId());
        // The notification's tap intent opens MyShareActivity.
        assertEquals(MyShareActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
