/*
 * Exercises Helper's static calls against the app and activity that AppTestBase sets up. It covers
 * the key-value store, which converts between bool, int, float, double and string on read, then
 * app and device facts and the next-weekday fire-date sum. It also covers resource lookup by name,
 * copying a package from assets and asking to install it, and the AR start-up sequence. Started
 * intents are read one at a time from the Robolectric shadow, so each read takes the intent made
 * by the call before it.
 */
package com.talmelia.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.talmelia.app.aranimals.R;
import com.vuforia.Vuforia;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;

public class HelperTest extends AppTestBase {

    @Test
    public void savedValuesConvertBetweenTypes() {
        Helper.setBoolForKey("bool", true);
        assertTrue(Helper.getBoolForKey("bool", false));
        // A stored true reads back as 1 for an int and 1.0 for a float.
        assertEquals(1, Helper.getIntegerForKey("bool", 0));
        assertEquals(1.0f, Helper.getFloatForKey("bool", 0.0f), 0.0f);
        Helper.setStringForKey("text", "TRUE");
        // The string "TRUE" in capitals still reads as true.
        assertTrue(Helper.getBoolForKey("text", false));
        Helper.setStringForKey("number", "7");
        assertEquals(7, Helper.getIntegerForKey("number", 0));
        assertEquals(7.0f, Helper.getFloatForKey("number", 0.0f), 0.0f);
        Helper.setIntegerForKey("int", 0);
        assertFalse(Helper.getBoolForKey("int", true));
        assertEquals("0", Helper.getStringForKey("int", "none"));
        Helper.setFloatForKey("float", 2.9f);
        // A nonzero float reads as true, and 2.9 read as an int gives 2, so the fraction is cut
        // off, not rounded.
        assertTrue(Helper.getBoolForKey("float", false));
        assertEquals(2, Helper.getIntegerForKey("float", 0));
        Helper.setDoubleForKey("double", 0.1);
        // The expected value is 0.1 narrowed to float and widened back, so a double passes through
        // float precision; the delta of zero makes this an exact match.
        assertEquals((double) 0.1f, Helper.getDoubleForKey("double", 0.0), 0.0);
        Helper.deleteValueForKey("double");
        // Once the key is deleted, the caller's default of 2.5 comes back.
        assertEquals(2.5, Helper.getDoubleForKey("double", 2.5), 0.0);
    }

    @Test
    public void appAndDeviceFacts() {
        assertEquals("com.talmelia.app.aranimals", Helper.getPackageName());
        assertEquals("2.23", Helper.getVersion());
        assertEquals(activity.getFilesDir().getAbsolutePath(), Helper.getWritablePath());
        assertEquals("en_US", Helper.getCurrentLanguage());
        assertEquals("official", Helper.getChannelID());
        assertEquals("WECHAT_APP_ID_DEFAULT", Helper.getWechatAppID());
        assertEquals(160, Helper.getDPI());
        assertEquals(1.0f, Helper.getDensity(), 0.0f);
        assertTrue(Helper.isNetworkAvailable());
        assertFalse(Helper.hasNotchScreen());
    }

    /**
     * Builds the date `days` from now at hour:00:00; milliseconds are not cleared, so callers
     * compare whole seconds.
     */
    private static Date daysAhead(int days, int hour) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, days);
        date.set(Calendar.HOUR_OF_DAY, hour);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        return date.getTime();
    }

    private static long fireSecond(int day, int hour) {
        return Helper.getFireDateForDayOfWeekwithTime(day, daysAhead(0, hour)).getTime() / 1000;
    }

    @Test
    public void fireDateIsTheNextSuchDayAtThatTime() {
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so today % 7 + 1 is tomorrow; on a
        // Saturday, 7 % 7 + 1 = 1, Sunday, one day ahead.
        assertEquals(daysAhead(1, 12).getTime() / 1000, fireSecond(today % 7 + 1, 12));
        // (today + 5) % 7 + 1 is six days on; for Monday (2), 7 % 7 + 1 = 1, which is Sunday, six
        // days later.
        assertEquals(daysAhead(6, 12).getTime() / 1000, fireSecond((today + 5) % 7 + 1, 12));
        // Today's own weekday at 00:00 is already past, so the fire date moves a full week ahead
        // instead of falling on today.
        assertEquals(daysAhead(7, 0).getTime() / 1000, fireSecond(today, 0));
    }

    @Test
    public void mappedResourceIsFoundByNameOrZero() {
        assertEquals(R.string.app_name, Helper.getMappedResource(app, "R.string.app_name"));
        // A name with no matching resource yields 0.
        assertEquals(0, Helper.getMappedResource(app, "R.string.no_such_name"));
    }

    @Test
    public void payPluginIsCopiedFromAssetsAndInstalled() throws Exception {
        Helper.installBmobPayPlugin(activity, "BmobPayPlugin.apk");
        File copied = new File(app.getFilesDir(), "BmobPayPlugin.apk");
        // The copy in the files directory must match the asset byte for byte.
        assertArrayEquals(app.getAssets().open("BmobPayPlugin.apk").readAllBytes(), Files.readAllBytes(copied.toPath()));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("file://" + copied, install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // An asset that does not exist leaves no file behind and starts no activity.
        Helper.installBmobPayPlugin(activity, "missing.apk");
        assertFalse(new File(app.getFilesDir(), "missing.apk").exists());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void arStartUpReportsProgressThenRefusalAndLoadsTrackData() {
        Helper.Vuforia_setInitParameters(0, "licence key");
        // initTrackers returns a running count of track-data loads; this first call sets the
        // baseline.
        int trackerLoads = Helper.initTrackers();
        // The first init call reports 0, and the licence answer only shows up after the main
        // looper has run.
        assertEquals(0, Helper.Vuforia_init());
        idle();
        assertEquals(Vuforia.INIT_LICENSE_ERROR, Helper.Vuforia_init());
        // The count rises by two from the baseline, so track data still loads after the licence is
        // refused.
        assertEquals(trackerLoads + 2, Helper.initTrackers());
    }
}
