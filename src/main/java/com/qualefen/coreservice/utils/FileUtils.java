/*
 * Static helpers for on-device files: reading a JSON test switch from external storage, checking
 * that files exist, creating folders, and building a snapshot cache path. They also report
 * hardware flags from device properties that are loaded once when the class initializes.
 */
package com.qualefen.coreservice.utils;

import android.os.Environment;
import android.util.Log;

import com.qualefen.coreservice.client.ProductInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUtils {
    private static final String TAG = "FileUtils:Core";
    /**
     * Loaded once at class initialization; if it is null, every has* check returns false.
     */
    private static final Properties sProperties = ProductInfo.getDeviceProperties();

    /**
     * Returns true only when the file exists and its JSON has enable set to true. A read failure
     * gives "", which fails to parse and so yields false.
     */
    public static boolean isEnableVisionRecordForTest() {
        String path = Environment.getExternalStorageDirectory() + File.separator
                + "enableRecord.json";
        File file = new File(path);
        if (!file.isFile() || !file.exists()) {
            return false;
        }
        String string = loadConfig(file);
        Log.d(TAG, "isEnableVisionRecordForTest string=" + string);
        boolean enable = false;
        try {
            JSONObject ro = new JSONObject(string);
            enable = ro.optBoolean("enable", false);
            Log.d(TAG, "isEnableVisionRecordForTest enable=" + enable);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return enable;
    }

    /**
     * Sizes the buffer with available() and expects a single read to fill it. For example, 120
     * available and 120 read decodes the text, but a short read of 100 returns "". Any exception
     * also returns "".
     */
    private static String loadConfig(File config) {
        InputStream is = null;
        try {
            is = new FileInputStream(config);
            int total = is.available();
            byte[] bytes = new byte[total];
            int len = is.read(bytes);
            if (total != len) {
                Log.e(TAG, "config read err");
                return "";
            }
            return new String(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.close(is);
        }
        return "";
    }

    /**
     * A directory with this name gives false, because isFile must hold.
     */
    public static boolean isFileExists(String filePath, String fileName) {
        File file = new File(filePath, fileName);
        if (file.isFile() && file.exists()) {
            return true;
        }
        return false;
    }

    public static boolean isFileExists(String fullPath) {
        File file = new File(fullPath);
        if (file.isFile() && file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Creates the whole missing folder chain. Since exists() is true for a plain file too, a path
     * naming an existing file also returns true.
     */
    public static boolean isFolderExists(String strFolder) {
        File file = new File(strFolder);
        if (!file.exists()) {
            if (file.mkdirs()) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * The separator followed by the leading slash yields a double slash, e.g. root +
     * "//ninjia/log/vision/snapshot/abc/" for cacheId "abc", always with a trailing separator.
     */
    public static String getVisionSnapshotCachePath(String cacheId) {
        return Environment.getExternalStorageDirectory() + File.separator
                + "/ninjia/log/vision/snapshot/" + cacheId + File.separator;
    }

    public static boolean hasTopIR() {
        // Only the exact value "1" counts: a missing key defaults to "0", and values such as
        // "true" also give false.
        return sProperties != null && "1".equals(sProperties.getProperty("TOPIR_mini2", "0"));
    }

    public static boolean hasEsp32() {
        return sProperties != null && "1".equals(sProperties.getProperty("esp32", "0"));
    }

    public static boolean hasChargeIR() {
        return sProperties != null && "1".equals(sProperties.getProperty("CHGIR", "0"));
    }

    public static boolean hasRgbdFm1() {
        return sProperties != null && "1".equals(sProperties.getProperty("RGBD_FM1", "0"));
    }
}
