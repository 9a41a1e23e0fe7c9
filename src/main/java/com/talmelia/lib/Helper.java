/*
 * Exposes Android services to native game code as static calls on a single cached activity: init
 * stores the activity, package name, version, files directory, vibrator and two audio players, and
 * most other methods dereference those fields, so init must run before them. Audio calls are
 * forwarded to the BackgroundMusic and SoundEffects instances, and key/value calls read and write
 * one private SharedPreferences file. AR setup starts an AsyncTask that polls Vuforia.init on a
 * background thread; when it finishes, the native tracker loader runs on the UI thread. Permission
 * results and share state are reported back through native callbacks, and display cutout detection
 * combines the platform API with reflective device probes.
 */
package com.talmelia.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;

import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.Toast;

import com.vuforia.Vuforia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;

/**
 * Every member is static, so the process holds one activity, one pair of audio players and one AR
 * init task at a time.
 */
public class Helper {

    public static final String PKG_NAME_MY_ANIMAL_ISLAND = "com.talmelia.MyAnimalIsland";
    public static final String PKG_NAME_MY_ANIMAL_ISLAND_UNDER6 = "com.talmelia.MyAnimalIslandU6";
    private static final int RUNNABLES_PER_FRAME = 5;

    private static String sFileDirectory;
    private static String sPackageName;
    private static String sVersion;
    private static AssetManager sAssetManager;
    /**
     * Both audio players are created once in init and kept for the life of the process; end
     * releases them but does not null these fields.
     */
    private static BackgroundMusic mMusic;
    private static SoundEffects mSound;
    /**
     * Set only by the first init call; every method that uses it throws NullPointerException if
     * called before init.
     */
    private static MyShareActivity sActivity;
    /**
     * Guards init so that later calls, even with a different activity, leave all cached fields
     * unchanged.
     */
    private static boolean sInited = false;
    /**
     * Set true by onResume and false by onPause.
     */
    private static boolean sActivityVisible;

    /**
     * Created on the first Vuforia_init call that passes the camera check and never reset, so the
     * init task runs at most once per process.
     */
    private static InitVuforiaTask sInitVuforiaTask;
    private static LoadVuforiaTask sLoadVuforiaTask;

    public static final String TAG = "Helper";

    /**
     * Written on the background thread by InitVuforiaTask and read by Vuforia_init on the caller's
     * thread; holds the last value returned by Vuforia.init.
     */
    private static int mProgressValue;

    public static void init(MyShareActivity activity) {
        if (!sInited) {
            sPackageName = activity.getApplicationInfo().packageName;
            PackageManager pm = activity.getPackageManager();
            // Fallback reported by getVersion if the package lookup below throws.
            sVersion = "0.0";
            try {
                PackageInfo pInfo = pm.getPackageInfo(activity.getPackageName(), 0);
                sVersion = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            sFileDirectory = activity.getFilesDir().getAbsolutePath();
            mMusic = new BackgroundMusic(activity);
            mSound = new SoundEffects(activity);
            sAssetManager = activity.getAssets();
            sActivity = activity;
            // Assigned to a field declared further down, next to vibrate.
            sVibrateService = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
            sInited = true;
        }
    }

    /**
     * Returns true as soon as any network entry reports CONNECTED; false when there is no
     * connectivity manager or the list is null or empty.
     */
    public static boolean isNetworkAvailable(){
        Context context = sActivity.getApplicationContext();
        ConnectivityManager connectivityManager =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager == null){
            return false;
        }
        NetworkInfo[] networkinfos = connectivityManager.getAllNetworkInfo();
        if(null != networkinfos){
            for(int i = 0; i < networkinfos.length; i++){
                if(networkinfos[i].getState() == NetworkInfo.State.CONNECTED){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The arguments are passed to the activity in swapped order: action first, then keyCode.
     */
    public static void onKeyDown(int keyCode, int action){
        sActivity.handleKeyDown(action, keyCode);
    }

    public static void openShare() { sActivity.openShare(); }
    public static void shareLevelToSNS() { sActivity.shareLevelToSNS(); }

    public static void hideSplash() { sActivity.hideSplash(); }

    public static String getPackageName() {return sPackageName;}

    public static String getVersion() {return sVersion;}

    public static String getWritablePath() {return sFileDirectory;}

    /**
     * Returns the locale's toString form, for example "en_US".
     */
    public static String getCurrentLanguage() {
        Log.d(TAG, "getCurrentLanguage " + sActivity.getResources().getConfiguration().locale.toString());
        return sActivity.getResources().getConfiguration().locale.toString();
    }

    public static String getDeviceModel(){
        return Build.MODEL;
    }

    public static AssetManager getAssetManager(){
        return sAssetManager;
    }

    public static Context getContext() {
        return sActivity;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    /**
     * Window flags must be changed on the UI thread, so the change is posted there and may apply
     * after this method returns.
     */
    public static void setKeepScreenOn(boolean value) {
        sActivity.runOnUiThread(() -> {
            if (value) {
                sActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                sActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }

    private static Vibrator sVibrateService;
    /**
     * Duration is in seconds and converted to milliseconds with truncation: 0.5 gives 500 ms,
     * 0.0015 gives 1 ms.
     */
    public static void vibrate(float duration) {
        sVibrateService.vibrate((long)(duration * 1000));
    }

    /**
     * Returns true only if startActivity did not throw; any exception, such as no app handling the
     * URI, is swallowed and gives false.
     */
    public static boolean openURL(String url) {
        boolean ret = false;
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            sActivity.startActivity(i);
            ret = true;
        } catch (Exception e) {
        }
        return ret;
    }

    public static void preloadBackgroundMusic(String path) {
        mMusic.preloadBackgroundMusic(path);
    }

    public static void playBackgroundMusic(String path, boolean isLoop) {
        mMusic.playBackgroundMusic(path, isLoop);
    }

    public static void resumeBackgroundMusic() {
        mMusic.resumeBackgroundMusic();
    }

    public static void pauseBackgroundMusic() {
        mMusic.pauseBackgroundMusic();
    }

    public static void stopBackgroundMusic() {
        mMusic.stopBackgroundMusic();
    }

    public static void rewindBackgroundMusic() {
        mMusic.rewindBackgroundMusic();
    }

    public static boolean isBackgroundMusicPlaying() {
        return mMusic.isBackgroundMusicPlaying();
    }

    public static float getBackgroundMusicVolume() {
        return mMusic.getBackgroundVolume();
    }

    public static void setBackgroundMusicVolume(float volume) {
        mMusic.setBackgroundVolume(volume);
    }

    public static void preloadEffect(String path) {
        mSound.preloadEffect(path);
    }

    public static int playEffect(String path, boolean isLoop, float pitch, float pan, float gain) {
        return mSound.playEffect(path, isLoop, pitch, pan, gain);
    }

    public static void resumeEffect(int soundId) {
        mSound.resumeEffect(soundId);
    }

    public static void pauseEffect(int soundId) {
        mSound.pauseEffect(soundId);
    }

    public static void stopEffect(int soundId) {
        mSound.stopEffect(soundId);
    }

    public static float getEffectsVolume() {
        return mSound.getEffectsVolume();
    }

    public static void setEffectsVolume(float volume) {
        mSound.setEffectsVolume(volume);
    }

    public static void unloadEffect(String path) {
        mSound.unloadEffect(path);
    }

    public static void pauseAllEffects() {
        mSound.pauseAllEffects();
    }

    public static void resumeAllEffects() {
        mSound.resumeAllEffects();
    }

    public static void stopAllEffects() {
        mSound.stopAllEffects();
    }

    /**
     * Releases both audio players; audio calls after this depend on how those classes handle an
     * ended state.
     */
    public static void end() {
        mMusic.end();
        mSound.end();
    }

    /**
     * Meant to bracket a loading phase together with afterLoad, which resumes the same two
     * channels.
     */
    public static void beforeLoad() {
        pauseAllEffects();
        pauseBackgroundMusic();
    }

    public static void afterLoad() {
        resumeAllEffects();
        resumeBackgroundMusic();
    }

    public static void onResume(){
        sActivityVisible = true;
    }

    /**
     * Pausing here is one-sided: onResume only sets the flag, so audio stays paused until resume
     * calls such as afterLoad are made.
     */
    public static void onPause(){
        sActivityVisible = false;
        pauseAllEffects();
        pauseBackgroundMusic();
    }

    public static void onEnterBackground() {
        mSound.onEnterBackground();
        mMusic.onEnterBackground();
    }

    public static void onEnterForeground() {
        mSound.onEnterForeground();
        mMusic.onEnterForeground();
    }

    /**
     * Kills the current process at once, with no call to end or any other cleanup.
     */
    public static void terminateProcess(){
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Multiplies the baseline density of 160 by the display's scale factor: a density of 2.0 gives
     * 320 and 2.625 gives 420; returns -1 when no activity, window manager or display is
     * available.
     */
    public static int getDPI(){
        if(null != sActivity){
            DisplayMetrics localDisplayMetrics = new DisplayMetrics();
            WindowManager localWindowManager = sActivity.getWindowManager();
            if (null != localWindowManager) {
                Display localDisplay = localWindowManager.getDefaultDisplay();
                if (null != localDisplay) {
                    localDisplay.getMetrics(localDisplayMetrics);
                    return (int) (DisplayMetrics.DENSITY_DEFAULT * localDisplayMetrics.density);
                }
            }
        }
        return -1;
    }

    /**
     * Same lookup path as getDPI but returns the raw scale factor, with 1.0 as the fallback.
     */
    public static float getDensity(){
        if(null != sActivity){
            DisplayMetrics localDisplayMetrics = new DisplayMetrics();
            WindowManager localWindowManager = sActivity.getWindowManager();
            if (null != localWindowManager) {
                Display localDisplay = localWindowManager.getDefaultDisplay();
                if (null != localDisplay) {
                    localDisplay.getMetrics(localDisplayMetrics);
                    return localDisplayMetrics.density;
                }
            }
        }
        return 1.0f;
    }

    /**
     * Every getter, setter and deleteValueForKey below uses this one private preferences file.
     */
    private static final String PREFS_NAME = "PrefsFile";

    /**
     * The typed getter returns defaultValue for a missing key and throws ClassCastException when
     * the key holds another type; the fallback then converts: String "true" gives true, Integer 5
     * gives true, Float 0.0 gives false, anything else false.
     */
    public static boolean getBoolForKey(String key, boolean defaultValue){
        SharedPreferences localSharedPreferences = sActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        boolean result = false;
        try {
            result = localSharedPreferences.getBoolean(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            Object value = localSharedPreferences.getAll().get(key);
            if (value instanceof String) {
                result = Boolean.parseBoolean(value.toString());
            } else if (value instanceof Integer) {
                result = (Integer)value != 0;
            } else if (value instanceof Float) {
                result = (float)value != 0.0f;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Fallback conversions: String "42" gives 42, Float 3.9 truncates to 3, Boolean true gives 1;
     * a non-numeric String makes parseInt throw out of the catch block to the caller.
     */
    public static int getIntegerForKey(String key, int defaultValue){
        SharedPreferences localSharedPreferences = sActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        int result = 0;
        try {
            result = localSharedPreferences.getInt(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            Object value = localSharedPreferences.getAll().get(key);
            if (value instanceof String) {
                result = Integer.parseInt(value.toString());
            } else if (value instanceof Float) {
                result = (int)((float)value);
            } else if (value instanceof Boolean) {
                result = (boolean)value ? 1 : 0;
            } else {
                result = 0;
            }
        }
        return result;
    }

    /**
     * Fallback conversions: String "2.5" gives 2.5, Integer 7 gives 7.0, Boolean true gives 1.0;
     * an unparseable String throws to the caller.
     */
    public static float getFloatForKey(String key, float defaultValue){
        SharedPreferences localSharedPreferences = sActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        float result = 0.0f;
        try {
            result = localSharedPreferences.getFloat(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            Object value = localSharedPreferences.getAll().get(key);
            if (value instanceof String) {
                result = Float.parseFloat(value.toString());
            }
            else if (value instanceof Integer) {
                result = (int)value;
            }
            else if (value instanceof Boolean) {
                result = (boolean)value ? 1.0f : 0.0f;
            } else {
                result = 0.0f;
            }
        }
        return result;
    }

    /**
     * Doubles are held as floats, so precision is that of float: storing 0.1 with setDoubleForKey
     * reads back as about 0.10000000149011612.
     */
    public static double getDoubleForKey(String key, double defaultValue){
        return getFloatForKey(key, (float)defaultValue);
    }

    /**
     * The fallback uses the stored value's toString, so an Integer 3 comes back as "3".
     */
    public static String getStringForKey(String key, String defaultValue){
        SharedPreferences localSharedPreferences = sActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String result = null;
        try {
            result = localSharedPreferences.getString(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            Object value = localSharedPreferences.getAll().get(key);
            result = value.toString();
        }
        return result;
    }

    /**
     * commit writes synchronously and returns a success flag, which every setter here ignores.
     */
    public static void setBoolForKey(String key, boolean value){
        SharedPreferences localSharedPreferences = sActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor localEditor = localSharedPreferences.edit();
        localEditor.putBoolean(key, value);
        localEditor.commit();
    }

    public static void setIntegerForKey(String key, int value){
        SharedPreferences localSharedPreferences = sActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor localEditor = localSharedPreferences.edit();
        localEditor.putInt(key, value);
        localEditor.commit();
    }

    public static void setFloatForKey(String key, float value){
        SharedPreferences localSharedPreferences = sActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor localEditor = localSharedPreferences.edit();
        localEditor.putFloat(key, value);
        localEditor.commit();
    }

    /**
     * Stored with putFloat, so the key has float type and getFloatForKey reads it without the
     * fallback path.
     */
    public static void setDoubleForKey(String key, double value){
        SharedPreferences localSharedPreferences = sActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor localEditor = localSharedPreferences.edit();
        localEditor.putFloat(key, (float)value);
        localEditor.commit();
    }

    public static void setStringForKey(String key, String value){
        SharedPreferences localSharedPreferences = sActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor localEditor = localSharedPreferences.edit();
        localEditor.putString(key, value);
        localEditor.commit();
    }

    /**
     * Removing a key makes every getter return its defaultValue for it afterwards.
     */
    public static void deleteValueForKey(String key){
        SharedPreferences localSharedPreferences = sActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor localEditor = localSharedPreferences.edit();
        localEditor.remove(key);
        localEditor.commit();
    }

    /**
     * Builds a market URI from the cached package name and shows a toast when no installed app can
     * handle it.
     */
    public static void showRate(){
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            sActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast
                    .makeText(sActivity, " unable to find market app",
                            Toast.LENGTH_LONG).show();
        }
    }

    /**
     * day uses Calendar numbering, 1 for Sunday to 7 for Saturday; the offset wraps with the week
     * length, so on a Wednesday (4) asking for Monday (2) gives (2 - 4 + 7) % 7 = 5 days ahead.
     */
    public static Date getFireDateForDayOfWeekwithTime(int day, Date time){
        Calendar calFireDate = Calendar.getInstance();
        int maxDay = calFireDate.getActualMaximum(Calendar.DAY_OF_WEEK);
        calFireDate.add(Calendar.DATE, (day - calFireDate.get(Calendar.DAY_OF_WEEK) + maxDay)% maxDay);
        // Only hour, minute and second are copied from time; milliseconds stay those of the
        // current moment.
        calFireDate.set(Calendar.HOUR_OF_DAY, time.getHours());
        calFireDate.set(Calendar.MINUTE, time.getMinutes());
        calFireDate.set(Calendar.SECOND, time.getSeconds());

        Date retDate = calFireDate.getTime();
        // When the target day is today and the time has already passed, the date moves one week
        // (604800 seconds) forward, so the result is never in the past.
        if(retDate.before(new Date())){
            calFireDate.add(Calendar.SECOND, 60*60*24*7);
            retDate = calFireDate.getTime();
        }
        return retDate;
    }

    /**
     * Expects a dotted name such as "R.drawable.icon", which becomes class "<package>.R$drawable"
     * and field "icon"; a name with fewer than two dots makes substring throw before the try, and
     * a failed field lookup returns 0.
     */
    public static int getMappedResource(Context context, String resourceName){
        String packageName = context.getApplicationInfo().packageName;
        int endIndex = resourceName.lastIndexOf(".");
        String qualifiedType = resourceName.substring(0, endIndex);
        String type = qualifiedType.substring(qualifiedType.lastIndexOf(".")+1);
        String rClassName = packageName + "." + qualifiedType.substring(0, qualifiedType.lastIndexOf("."));
        String typeClassName = rClassName + "$" + type;
        resourceName = resourceName.substring(resourceName.lastIndexOf(".")+1);

        int ret = 0;
        try {
            ret = (int)getStaticProperty(typeClassName, resourceName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * getField finds only public fields, inherited ones included; for a static field the object
     * passed to get is ignored.
     */
    public static Object getStaticProperty(String className, String fieldName)
            throws Exception {
        Class ownerClass = Class.forName(className);
        Field field = ownerClass.getField(fieldName);
        return field.get(ownerClass);
    }

    /**
     * Copies the named asset into the files directory in 1024-byte chunks, makes the copy readable
     * by all, and opens it with a package-archive view intent; any exception is printed and the
     * method returns normally.
     */
    public static void installBmobPayPlugin(Context context, String fileString) {
        try {
            InputStream is = context.getAssets().open(fileString);
            File file = new File(context.getFilesDir(), fileString);
            file.createNewFile();

            FileOutputStream fos = new FileOutputStream(file);
            byte[] temp = new byte[1024];
            int len = 0;
            while( (len = is.read(temp)) > 0 ){
                fos.write(temp, 0, len);
            }
            fos.close();
            is.close();
            file.setReadable(true, false);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Needed because the context passed in may not be an activity, and starting an
            // activity from a non-activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String type = "application/vnd.android.package-archive";
            intent.setDataAndType(Uri.parse("file://"+file), type);
            context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public native static String decodeFile(String filePath);

    /**
     * Implemented in native code; prepareAR treats a result above zero as success.
     */
    public native static int initTrackers();

    public static void Vuforia_setInitParameters(int flags, String licenseKey) {
         Vuforia.setInitParameters(getActivity(), flags, licenseKey);
    }

    /**
     * Discards the result of initTrackers, so callers cannot tell whether tracker data loaded.
     */
    public static void Vuforia_loadTrackData(){
        initTrackers();
    }

    /**
     * Runs initTrackers off the UI thread; handleResult and handleProgress are empty hooks, so
     * nothing happens on completion or progress.
     */
    private static class LoadVuforiaTask extends AsyncTask<Void, Integer, Boolean> {

        protected Boolean doInBackground(Void... params)
        {
            return prepareAR();
        }


        protected void onPostExecute(Boolean result)
        {
            handleResult(result);
        }


        protected void onProgressUpdate(Integer... value)
        {
            handleProgress(value);
        }

        protected Boolean prepareAR() {
            Log.d(TAG, "LoadVuforiaTask prepareAR begin");
            int ret = Helper.initTrackers();
            return (ret > 0);
        }

        protected void handleResult(Boolean result) {
        }

        protected void handleProgress(Integer... values) {
        }
    }

    /**
     * Drives Vuforia.init to completion on a background thread and then loads tracker data on the
     * UI thread in onPostExecute.
     */
    private static class InitVuforiaTask extends AsyncTask<Void, Integer, Boolean> {

        protected Boolean doInBackground(Void... params)
        {
            return initVuforia();
        }


        protected void onPostExecute(Boolean result)
        {
            onInitFinished(result);
        }


        protected void onProgressUpdate(Integer... value)
        {
            handleProgress(value);
        }

        /**
         * Loops until cancelled, an error (negative) or 100; any positive last value counts as
         * success, so a cancel at 40 returns true while 0 or a negative value returns false.
         */
        protected Boolean initVuforia() {
            do
            {
                // Vuforia::init() will return positive numbers up to 100 as it progresses
                // towards success.  Negative numbers indicate error conditions
                mProgressValue = Vuforia.init();

                Log.d(TAG, "InitVuforiaTask init vuforia task mProgressValue " + mProgressValue );
            } while (!isCancelled() && mProgressValue >= 0 && mProgressValue < 100);

            return (mProgressValue > 0);
        }

        /**
         * Runs on the UI thread and loads trackers without checking result, so it runs after a
         * failed init as well.
         */
        protected void onInitFinished(Boolean result){
            Log.d(TAG, "InitVuforiaTask Vuforia_loadTrackData begin");
            Helper.Vuforia_loadTrackData();
            Log.d(TAG, "InitVuforiaTask Vuforia_loadTrackData end");
        }

        protected void handleProgress(Integer... values) {
        }
    }

    /**
     * Meant to be polled: the first call with camera access starts the task and every call returns
     * the latest progress, which right after starting is usually still 0; -3 means the camera
     * could not be opened.
     */
    public static int Vuforia_init() {
        // Once a probe succeeds, the flag short-circuits later calls so the camera is not opened
        // again.
        if (hasCameraAccessPassed || hasCameraPermission()) {
            if (sInitVuforiaTask == null) {
                sInitVuforiaTask = new InitVuforiaTask();
                Log.d(TAG, "sInitVuforiaTask execute start");
                sInitVuforiaTask.execute();
                Log.d(TAG, "sInitVuforiaTask execute end");
            }
            return mProgressValue;
        }
        return -3;
    }

    public static native String msgFromNative();

    /**
     * Picks a string by comparing the cached package name with the two package constants; any
     * other package gets the default.
     */
    public static String getWechatAppID() {
        String appID = "WECHAT_APP_ID_DEFAULT";
        if (PKG_NAME_MY_ANIMAL_ISLAND.equals(getPackageName())) {
            appID = "WECHAT_APP_ID_MY_ANIMAL_ISLAND";
        } else if (PKG_NAME_MY_ANIMAL_ISLAND_UNDER6.equals(getPackageName())) {
            appID = "WECHAT_APP_ID_MY_ANIMAL_ISLAND_U6";
        }

        return appID;
    }

    /**
     * Set by each hasCameraPermission call, so a failed probe resets it to false.
     */
    private static boolean hasCameraAccessPassed = false;
    /**
     * Probes access by actually opening and releasing the camera; any exception, such as the
     * camera being in use, gives false.
     */
    public static boolean hasCameraPermission() {
        boolean result = false;
        Log.d("Helper camera permission", "begin");
        try {
            Camera cam = Camera.open();
            if (cam != null) {
                cam.release();
                result = true;
            }
        } catch (Exception e) {
        }
        hasCameraAccessPassed = result;
        Log.d("Helper camera permission", result ? "true" : "false");
        return result;
    }

    //断句首字母大写
    private static String capitalize(String s) {
        // Null or empty input gives an empty string rather than null; "pixel" gives "Pixel".
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        //字符是否是大写的
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    //获取设备名
    public static String getDeviceName() {
        // When the model already starts with the manufacturer, only the model is used:
        // manufacturer "abc" with model "abc Z1" gives "Abc Z1", and with model "Z1" gives "Abc
        // Z1".
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    //mac 地址，唯一
    public static String getMacAddress() {
        // Returns null when there is no Wi-Fi manager or no connection info.
        String macAddress= null;
        WifiManager wifiMgr = (WifiManager) sActivity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
        if (null != wifiInfo) {
            macAddress = wifiInfo.getMacAddress();
        }

        return macAddress;
    }

    /**
     * The identifier is exactly the Wi-Fi MAC address, so it can be null under the same
     * conditions.
     */
    public static String getDeviceUUID() {
        return getMacAddress();
    }

    //获取渠道id
    public static String getChannelID() {
        // Reads a string entry from the application's manifest metadata; if the app has no
        // metadata bundle, getString is called on null and the exception reaches the caller.
        try {
            ApplicationInfo appInfo = sActivity.getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "unknow";
    }

    /**
     * Used as the request code for every permission requestPermission asks for, not just the
     * camera.
     */
    public static final int PERMISSION_REQUEST_CAMERA = 0;
    public static boolean hasPermission(String permission){
        // Below API 23 permissions are granted at install time, so no runtime check is needed.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        return ActivityCompat.checkSelfPermission(sActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }
    public static void gotoSetPermission(){
        PermissionHelper.openPermissionSettings(sActivity, false);
    }
    public static void requestPermission(String permission){
        ActivityCompat.requestPermissions(sActivity, new String[]{permission}, PERMISSION_REQUEST_CAMERA);
    }
    /**
     * Only the first permission is reported, and it counts as granted only when exactly one result
     * came back and it is PERMISSION_GRANTED.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // An interrupted request delivers empty arrays: it is cancelled, so nothing is forwarded.
        if(requestCode == PERMISSION_REQUEST_CAMERA && permissions.length > 0) {
            // Received permission result for camera permission.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                notifyRequestPermissionRresult(permissions[0], true);
            } else {
                notifyRequestPermissionRresult(permissions[0], false);
            }
        }
    }
    /**
     * Implemented in native code; the Java side calls notifyRequestPermissionRresult from
     * onRequestPermissionsResult.
     */
    public static native void notifyRequestPermissionRresult(String per, boolean en);
    public static native void notifySNSShareState(int rst, String err, int sns);
    public static native void notifyPinGesture(int e, float x, float y, float z);

    public static boolean hasNotchScreen() {
        return hasNotchScreen(sActivity);
    }

    /**
     * 是否有刘海屏
     */
    public static boolean hasNotchScreen(Activity activity) {
        // The checks short-circuit in order: system property, two reflective probes, a system
        // feature and finally the platform cutout API, so later checks run only when earlier ones
        // find no notch.
        return getInt("ro.miui.notch", activity) == 1 //是否小米刘海屏
                || hasNotchAtHuawei(activity)           //是否华为刘海屏
                || hasNotchAtOPPO(activity)             //是否oppo刘海屏
                || hasNotchAtVivo(activity)             //是否vivo刘海屏
                || isAndroidP(activity) != null;        //安卓P刘海屏
    }

    /**
     * Android P刘海屏判断
     */
    public static DisplayCutout isAndroidP(Activity activity) {
        // Returns the platform cutout, or null below API 28 or when the decor view is not yet
        // attached and has no root insets.
        View decorView = activity.getWindow().getDecorView();
        if (decorView != null && Build.VERSION.SDK_INT >= 28) {
            WindowInsets windowInsets = decorView.getRootWindowInsets();
            if (windowInsets != null)
                return windowInsets.getDisplayCutout();
        }
        return null;
    }

    /**
     * 是否小米刘海屏
     */
    public static int getInt(String property, Activity activity) {
        // Reads an int system property through the hidden SystemProperties class only when
        // isXiaomi is true; on other devices or on any reflective failure the result stays 0.
        int result = 0;
        if (isXiaomi()) {
            try {
                @SuppressLint("PrivateApi")
                Class<?> clazz = activity.getClassLoader().loadClass("android.os.SystemProperties");
                Method method = clazz.getMethod("getInt", String.class, int.class);
                result = (int) method.invoke(clazz, property, 0);
            }  catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 是否华为刘海屏
     */
    public static boolean hasNotchAtHuawei(Context context) {
        // Calls a device-specific static utility method by reflection; a missing class or method,
        // or any other exception, gives false.
        boolean ret = false;
        try {
            try {
                Class<?> hwNotchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
                Method hasNotchInScreen = hwNotchSizeUtil.getMethod("hasNotchInScreen");
                ret = (boolean) hasNotchInScreen.invoke(hwNotchSizeUtil);
                return ret;
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "hasNotchAtHuawei ClassNotFoundException");
                return false;
            } catch (NoSuchMethodException e) {
                Log.e(TAG, "hasNotchAtHuawei NoSuchMethodException");
                return false;
            } catch (Exception e) {
                Log.e(TAG, "hasNotchAtHuawei Exception");
                return false;
            }
        } catch (Throwable e) {
            // ignored
        }
        return ret;
    }

    /**
     * 是否vivo刘海屏
     */
    public static final int VIVO_NOTCH = 0x00000020;
    /**
     * Passed to the reflective feature query in hasNotchAtVivo.
     */
    public static final int VIVO_FILLET = 0x00000008;
    public static boolean hasNotchAtVivo(Context context) {
        // Same reflective pattern as hasNotchAtHuawei, querying a feature flag with VIVO_NOTCH;
        // every failure path returns false.
        try {
            try {
                Class<?> ftFeature = context.getClassLoader().loadClass("android.util.FtFeature");
                Method isFeatureSupport = ftFeature.getMethod("isFeatureSupport",int.class);
                return (boolean) isFeatureSupport.invoke(ftFeature,VIVO_NOTCH);
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "hasNotchAtVivo ClassNotFoundException");
                return false;
            } catch (NoSuchMethodException e) {
                Log.e(TAG, "hasNotchAtVivo NoSuchMethodException");
                return false;
            } catch (Exception e) {
                Log.e(TAG, "hasNotchAtVivo Exception");
                return false;
            }
        } catch (Throwable e) {
            // ignored
        }
        return false;
    }

    /**
     * 是否oppo刘海屏
     */
    public static boolean hasNotchAtOPPO(Context context) {
        // Asks the package manager for a named system feature, so no reflection is needed and the
        // call does not throw on devices without it.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 判断是不是小米
     */
    public static boolean isXiaomi() {
        // Exact, case-sensitive match on the build's manufacturer string.
        return "Xiaomi".equals(Build.MANUFACTURER);
    }
}
