/*
 * Collects device and environment facts for the robot. These include Android system properties
 * read by reflection on android.os.SystemProperties, a serial number from a reflected
 * RobotSettings call, and values from a properties file under external storage. It also reports
 * SIM operator codes, display metrics, and CPU, memory and storage sizes. Most getters store their
 * first non-null result in a static field and return it later without rechecking, so a non-null
 * default or error value stays for the life of the process. The property readers substitute fixed
 * defaults when a property is empty.
 */
package com.qualefen.base.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Properties;

public class SystemUtils {
    public static final String RELEASE_BUILD_TYPE = "user";

    private static final String SYSTEM_RELEASE_VERSION = "ro.product.releasenum";

    private static final String CONFIG_FILE = "/robot/config/remote.properties";

    /**
     * Cached results of the lazy getters below; null means the value has not been fetched yet or
     * the last lookup gave null.
     */
    private static String mSerialNo = null;

    private static String mQualcommSN = null;

    private static String mSystemModel = null;

    private static String mSystemBrand = null;

    private static String mSystemPlatform = null;

    private static String mSystemVersion = null;

    private static String mMCC = null;

    private static String mMNC = null;

    private static final String MODEL_KEY_ROBOT = "ro.product.model";

    private static final String QUALCOMMSN_KEY_ROBOT = "devid.qualcommSN";

    private static final String PLATFORM_KEY_ROBOT = "ro.product.name";

    private static final String BRAND_KEY_ROBOT = "ro.product.brand";

    private static String sAndroidID = null;

    private static String sTotalMemory = null;

    private static String sTotalStorage = null;

    private static final String BUILD_TYPE = "ro.build.type";

    public static final int DEVICEINFO_UNKNOWN = -1;

    public static String sCpuCores = null;

    /**
     * Caches whatever getSystemSn returns; after a reflection failure that is "", which is
     * non-null, so it is kept and never retried.
     */
    public static String getSystemSerialNo() {
        if (mSerialNo == null) {
            mSerialNo = getSystemSn();
        }
        return mSerialNo;
    }

    public static String getSystemQualcommSN() {
        if (mQualcommSN == null) {
            mQualcommSN = getQualcommSN();
        }
        return mQualcommSN;
    }

    public static String getSystemModel() {
        if (mSystemModel == null) {
            mSystemModel = getModel();
        }
        return mSystemModel;
    }

    public static String getSystemPlatform() {
        if (mSystemPlatform == null) {
            mSystemPlatform = getPlatform();
        }
        return mSystemPlatform;
    }

    public static String getSystemBrand() {
        if (mSystemBrand == null) {
            mSystemBrand = getBrand();
        }
        return mSystemBrand;
    }

    public static String getSystemVersion() {
        if (mSystemVersion == null) {
            mSystemVersion = getSystemVer();
        }
        return mSystemVersion;
    }

    private static String getProperty(String name) {
        return getProperty(name, CONFIG_FILE);
    }

    /**
     * Reads the file on every call with no caching; config is resolved beneath the external
     * storage root. Returns null for an empty name, a missing or unreadable file, or an absent
     * key.
     */
    public static String getProperty(String name, String config) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        File rootDir = Environment.getExternalStorageDirectory();
        File f = new File(rootDir, config);
        Properties properties = loadProperty(f.getPath());
        if (properties != null) {
            return properties.getProperty(name);
        }
        return null;
    }

    /**
     * Returns null both when the file does not exist and when loading throws, so callers cannot
     * tell the two apart; the stream is closed in finally in either case.
     */
    private static Properties loadProperty(String name) {
        File f = new File(name);
        if (!f.exists()) {
            return null;
        }
        FileInputStream fs = null;
        Properties properties = new Properties();
        try {
            fs = new FileInputStream(name);
            properties.load(fs);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (fs != null) {
                    fs.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return properties;
    }


    /**
     * Calls the static getSystemSn of RobotSettings by reflection, so this compiles without that
     * class on the classpath; any failure is logged and leaves the empty string.
     */
    private static String getSystemSn() {
        String serialNum = "";
        try {
            Class<?> classz = Class.forName("com.qualefen.coreservice.client.RobotSettings");
            Method method = classz.getMethod("getSystemSn");
            serialNum = (String) method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d("serialNum err, use old serial" + e.getLocalizedMessage());
        }
        Logger.d("serialNum is " + serialNum);
        return serialNum;
    }

    /**
     * Same pattern as the model, brand, platform and version readers below: read one system
     * property and substitute a fixed default when it is null or empty, so none of them returns
     * null.
     */
    private static String getQualcommSN() {
        String qualcommSN = getSystemProperties(QUALCOMMSN_KEY_ROBOT);
        if (TextUtils.isEmpty(qualcommSN)) {
            Logger.d("qualcommSN err, use default:00000000");
            return "00000000";
        }
        Logger.d("qualcommSN is " + qualcommSN);
        return qualcommSN;
    }

    private static String getModel() {
        String model = getSystemProperties(MODEL_KEY_ROBOT);
        if (TextUtils.isEmpty(model)) {
            Logger.d("model err, use default:Meissa");
            return "Meissa";
        }
        Logger.d("model is " + model);
        return model;
    }

    private static String getBrand() {
        String brand = getSystemProperties(BRAND_KEY_ROBOT);
        if (TextUtils.isEmpty(brand)) {
            Logger.d("brand err, use default:Orion");
            return "Orion";
        }
        Logger.d("brand is " + brand);
        return brand;
    }

    private static String getPlatform() {
        String platform = getSystemProperties(PLATFORM_KEY_ROBOT);
        if (TextUtils.isEmpty(platform)) {
            Logger.d("platform err, use default:robot");
            return "robot";
        }
        Logger.d("platform is " + platform);
        return platform;
    }

    private static String getSystemVer() {
        String version = getSystemProperties(SYSTEM_RELEASE_VERSION);
        if (TextUtils.isEmpty(version)) {
            return "unknown";
        }
        Logger.d("system version is " + version);
        return version;
    }

    /**
     * Not cached, and null when the reflective lookup fails.
     */
    public static String getSystemBuildType() {
        return getSystemProperties(BUILD_TYPE);
    }

    /**
     * Reflection is used because SystemProperties is hidden from the public SDK; any exception
     * during lookup or invocation yields null.
     */
    public static String getSystemProperties(String property) {
        String ret;
        try {
            Class<?> classType = Class.forName("android.os.SystemProperties");
            Method systemProperties_get = classType.getMethod("get",
                    new Class[]{String.class});
            ret = (String) systemProperties_get.invoke(null, property);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (ret != null) {
            return ret;
        }
        return null;
    }

    /**
     * 获取Android系统版本
     */
    public static String getAndroidVersion() {
        String androidVersion = "";
        // Maps API levels to coarse labels: levels 19 and 20 give "Android 4.0", 21 and 22 give
        // "Android 5.0", 23 gives "Android 6.0", and 24 and 25 give "Android 7.0". Every other
        // level, older or newer, gives "Android XX".
        switch (Build.VERSION.SDK_INT) {
            case Build.VERSION_CODES.KITKAT:
            case Build.VERSION_CODES.KITKAT_WATCH:
                androidVersion = "Android 4.0";
                break;
            case Build.VERSION_CODES.LOLLIPOP:
            case Build.VERSION_CODES.LOLLIPOP_MR1:
                androidVersion = "Android 5.0";
                break;
            case Build.VERSION_CODES.M:
                androidVersion = "Android 6.0";
                break;
            case Build.VERSION_CODES.N:
            case Build.VERSION_CODES.N_MR1:
                androidVersion = "Android 7.0";
                break;
            default:
                androidVersion = "Android XX";
                break;
        }
        return androidVersion;
    }

    public static String getMemInfo() {
        String result = "";
        try {
            final int pid = android.os.Process.myPid();
            // Runs dumpsys meminfo for this process id through ShellUtils; the output is returned
            // only when successMsg is set, otherwise "", including after any exception.
            ShellUtils.CommandResult commandResult = ShellUtils.execCommand("dumpsys meminfo " + pid, false);
            if (null != commandResult && null != commandResult.successMsg) {
                result = commandResult.successMsg;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getMCC(Context context) {
        if (mMCC != null) {
            return mMCC;
        }
        if (null == context) {
            return null;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String operator = null;
        try {
            // An exception here, such as a null TelephonyManager, returns null and leaves the
            // cache empty, so the next call retries.
            operator = telephonyManager.getSimOperator();
        } catch (Exception e) {
            return null;
        }
        // The first three digits of the SIM operator code are the MCC, e.g. "46001" gives "460";
        // shorter or missing codes return null without caching.
        if (operator != null && operator.length() >= 3) {
            mMCC = operator.substring(0, 3);
        } else {
            return null;
        }
        return mMCC;
    }

    public static String getMnc(Context context) {
        if (mMNC != null) {
            return mMNC;
        }
        if (null == context) {
            return null;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String operator = null;
        try {
            operator = telephonyManager.getSimOperator();
        } catch (Exception e) {
            return null;
        }
        if (operator != null && operator.length() >= 3) {
            // Whatever follows the first three digits is the MNC, e.g. "46001" gives "01"; an
            // operator of exactly three digits yields "", which is non-null and therefore cached.
            mMNC = operator.substring(3);
        } else {
            return null;
        }
        return mMNC;
    }

    public static String getLanguage() {
        String lan = Locale.getDefault().getLanguage();
        // Falls back to "NONE" for an empty language code; getCountry below has no such fallback
        // and can return "".
        if (TextUtils.isEmpty(lan)) {
            lan = "NONE";
        }
        return lan;
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getResolution(Context context) {
        String result = "";
        try {
            // Height comes first, e.g. a 1080-wide, 1920-high display gives "1920*1080". Locale.US
            // keeps the digits ASCII, and any failure, such as a null context, gives "".
            int height = getScreenHeight(context);
            int width = getScreenWidth(context);
            result = String.format(Locale.US, "%d*%d", height, width);
        } catch (Exception e) {
            // nothing to do
        }
        return result;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static String getAndroidID(Context context) {
        // Only a non-null id is cached; an exception returns "" without caching, so the lookup is
        // retried next time.
        if (sAndroidID != null) {
            return sAndroidID;
        }
        try {
            sAndroidID = Settings.System.getString(
                    context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return sAndroidID;
    }

    public static String getDensity(Context context) {
        String result = "";
        try {
            float density;
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            density = dm.density;
            result = String.valueOf(density);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getMobileModel() {
        return Build.MODEL;
    }

    /**
     * Matches entries under /sys/devices/system/cpu such as "cpu0" or "cpu12" and rejects
     * "cpufreq" or "cpuidle". A bare "cpu" also passes, since the loop has no characters to check.
     */
    private static final FileFilter CPU_FILTER = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            String path = pathname.getName();

            // accept only names of the form "cpu" followed by digits
            if (path.startsWith("cpu")) {
                for (int i = 3; i < path.length(); i++) {
                    if (path.charAt(i) < '0' || path.charAt(i) > '9') {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };

    public static String getNumberOfCPUCores() {
        if (null != sCpuCores) {
            return sCpuCores;
        }
        int cores = DEVICEINFO_UNKNOWN;
        try {
            // listFiles returns null when the directory cannot be read, which surfaces as the
            // NullPointerException caught below. The resulting -1 is cached as "-1" like any other
            // count.
            cores = new File("/sys/devices/system/cpu/").listFiles(CPU_FILTER).length;
        } catch (SecurityException e) {
            cores = DEVICEINFO_UNKNOWN;
        } catch (NullPointerException e) {
            cores = DEVICEINFO_UNKNOWN;
        }
        sCpuCores = String.valueOf(cores);
        return sCpuCores;
    }

    public static String getTotalMemory() {
        if (null != sTotalMemory) {
            return sTotalMemory;
        }
        try {
            String path = "/proc/meminfo";
            FileReader fileReader = new FileReader(path);
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8 * 1024);
            // The first line of /proc/meminfo reads like "MemTotal:  3823456 kB", so splitting on
            // whitespace and taking index 1 gives "3823456", in kB. On failure the field stays
            // null and the next call retries.
            sTotalMemory = bufferedReader.readLine().split("\\s+")[1];
            bufferedReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sTotalMemory;
    }

    public static String getTotalStorage() {
        if (null != sTotalStorage) {
            return sTotalStorage;
        }
        try {
            StatFs state = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
            long blockSize = state.getBlockSize();
            long totalBlocks = state.getBlockCount();
            // Both factors are longs, so the product cannot overflow int. For example, 1,000,000
            // blocks of 4096 bytes give 4,096,000,000 bytes, stored as "4000000" KiB. On failure
            // the field stays null and is retried.
            long totalStorageSize = (totalBlocks * blockSize) / 1024;
            sTotalStorage = String.valueOf(totalStorageSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sTotalStorage;
    }

    public static String getCPUAbiList() {
        // Joins every supported ABI with commas, e.g. "arm64-v8a,armeabi-v7a,armeabi".
        return TextUtils.join(",", Build.SUPPORTED_ABIS);
    }
}
