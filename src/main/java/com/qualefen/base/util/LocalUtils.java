/*
 * Holds process-wide app and device values in static fields and reads others from the system. Most
 * setters store an override that the matching getter returns, falling back to an empty string or a
 * built-in default when nothing was set. Some getters instead fill their field from PackageManager
 * on first use. Device identifiers come from Settings.Global with fallbacks, and a start time
 * recorded by init or the first getUseTime call gives elapsed usage.
 */
package com.qualefen.base.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocalUtils {

    private static final String SETTINGS_GLOBAL_robot_uuid = "robot_uuid";
    private static final String SETTINGS_GLOBAL_corp_uuid = "corp_uuid";
    private static final String SETTINGS_GLOBA_VOICE_CORP_ID = "voice_corp_id";
    private static final String SETTINGS_AUTO_COLLECT_CRASH_LOG = "robot_setting_auto_collect_crash_log";

    /**
     * Fallback for the robot, corp and voice corp ids when the setting is missing or empty.
     */
    private static final String mDefaultValue = "12";

    private static long sStartTime = 0;

    private static String mClientId;

    private static String mJsRole;

    private static String mJsScene;

    private LocalUtils() {
    }

    /**
     * Only the first call records the time, and later calls keep the original start.
     */
    public static void init(){
        if (sStartTime == 0){
            sStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Returns elapsed milliseconds since the start time. If init was never called, this call sets
     * the start and returns about 0.
     */
    public static long getUseTime(){
        if (sStartTime == 0){
            sStartTime = System.currentTimeMillis();
        }
        return System.currentTimeMillis() - sStartTime;
    }


    public static void setClientId(String id){
        mClientId = id;
    }

    public static String getClientId(){
        return mClientId;
    }

    public static void setJsRole(String role){
        mJsRole = role;
    }

    public static String getJsRole(){
        return mJsRole;
    }


    public static void setJsScene(String scene){
        mJsScene = scene;
    }

    public static String getJsScene(){
        return mJsScene;
    }


    public static String getRobotUUID(Context ctx) {
        return getGlobalSettings(ctx, SETTINGS_GLOBAL_robot_uuid, mDefaultValue);
    }

    public static String getCorpUUID(Context ctx) {
        return getGlobalSettings(ctx, SETTINGS_GLOBAL_corp_uuid, mDefaultValue);
    }

    public static String getVoiceCorpId(Context ctx) {
        return getGlobalSettings(ctx, SETTINGS_GLOBA_VOICE_CORP_ID, mDefaultValue);

    }

    public static String getAutoCollectCrashLog(Context ctx) {
        return getGlobalSettings(ctx, SETTINGS_AUTO_COLLECT_CRASH_LOG,"1");
    }

    /**
     * Always returns 1, and the context is not read.
     */
    public static int getOsType(Context ctx) {
        return 1;
    }

    /**
     * A null context or empty key skips the lookup and returns the default. A setting that is
     * absent or empty also becomes the default, so with the shown defaults the result is never
     * empty.
     */
    private static String getGlobalSettings(Context ctx, String key, String defValue) {
        String value = defValue;
        if (TextUtils.isEmpty(key) || ctx == null) {
            Logger.d( "can't get system.settings a empty key or null context!");
        } else {
            value = Settings.Global.getString(ctx.getContentResolver(), key);
            if (TextUtils.isEmpty(value)) {
                value = defValue;
            }
        }
        return value;
    }

    /**
     * Also returns false when the process name cannot be found, since equals on null is false.
     */
    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(getProcessName(context));
    }

    /**
     * 获取当前进程名
     *
     * @param context
     * @return 进程名
     */
    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null process list returns null. Otherwise the entry whose pid matches this process
        // supplies the name.
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo proInfo : runningApps) {
            if (proInfo.pid == android.os.Process.myPid()) {
                if (proInfo.processName != null) {
                    return proInfo.processName;
                }
            }
        }
        return null;
    }

    public static String getTimeStr(long sTime) {
        String pattern = "yyyy-MM-dd";
        // Formats as year-month-day in the default time zone. A formatting failure leaves the
        // result as an empty string.
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.CHINA);
        Date curDate = new Date(sTime);
        String d = "";
        try {
            d = formatter.format(curDate);
        } catch (Exception e) {
            Logger.d("getTimeStr error: " + e.getMessage());
        }
        return d;
    }

    private static String mPackageName = null;

    private static String mAppName = null;

    private static String mAppVersion = null;

    public static void setPackageName(String packageName){
        mPackageName = packageName;
    }

    /**
     * A set package name wins. Otherwise the context's package name is cached on the first call.
     */
    public static String getPackageName(Context context) {
        if (!TextUtils.isEmpty(mPackageName)){
            return mPackageName;
        }
        mPackageName = context.getPackageName();
        return mPackageName;
    }

    public static void setAppName(String appName){
        mAppName = appName;
    }

    /**
     * Resolves the label resource and caches the result. On failure it caches an empty string,
     * which the isEmpty check treats as unset, so the next call tries again.
     */
    public static String getAppName(Context context) {
        if (!TextUtils.isEmpty(mAppName)){
            return mAppName;
        }

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRid = packageInfo.applicationInfo.labelRes;
            mAppName = context.getResources().getString(labelRid);
        }catch (Exception e){
            e.printStackTrace();
            mAppName = "";
        }

        return mAppName;
    }

    /**
     * Not cached and has no setter override, and a failure returns an empty string.
     */
    public static String getVersionName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }

    public static void setAppVersion(String appVersion){
        mAppVersion = appVersion;
    }

    /**
     * Returns the set app version, or else the versionCode as a cached string. A lookup failure
     * caches 0, which is non-empty and so is returned from then on.
     */
    public static String getVersionCode(Context context) {

        if (!TextUtils.isEmpty(mAppVersion)){
            return mAppVersion;
        }

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            mAppVersion = String.valueOf(packageInfo.versionCode);
        }catch (Exception e){
            e.printStackTrace();
            mAppVersion = "0";
        }

        return mAppVersion;
    }

    public static String getAndroidVersion() {
        // Yields text of the form Android, then the release name, then the SDK level in
        // parentheses.
        return "Android " + Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ")";
    }

    private static String mOptJson = null;

    public static void setOptJson(String opt){
        mOptJson = opt;
    }

    public static String getOptJson(){
        // Null reads back as an empty string, and getModel, getChannelNumber and getRobotPlatform
        // follow the same rule.
        return mOptJson == null? "" : mOptJson;
    }

    private static String mModel;

    public static void setModel(String model) {
        mModel = model;
    }

    public static String getModel() {
        return mModel == null? "" : mModel;
    }

    private static String mChannelNumber;

    public static void setChannelNumber(String number) {
        mChannelNumber = number;
    }

    public static String getChannelNumber(){
        return mChannelNumber == null? "" : mChannelNumber;
    }

    private static String mPlatform;

    public static void setRobotPlatform(String platform){
        mPlatform = platform;
    }

    public static String getRobotPlatform(){
        return mPlatform == null? "" : mPlatform;
    }

    private static String mSDKVersion = null;

    public static void setSDKVersion(String version){
        mSDKVersion = version;
    }

    public static String getSDKVersion(){
        // An unset or empty SDK version falls back to the built-in default string.
        return TextUtils.isEmpty(mSDKVersion) ? "2.0.5.0" : mSDKVersion;
    }

}
