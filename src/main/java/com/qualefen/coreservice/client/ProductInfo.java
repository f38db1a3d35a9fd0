/*
 * Classifies the running device by comparing one product model string, read from RobotSettings
 * once when the class is initialised, against the codes held in the ProductModel enum. Each
 * is...() predicate is a fixed OR of exact string matches. A few predicates also require a
 * FileUtils hardware check, which runs only after the model matches because && short-circuits. The
 * groups overlap, so one device can satisfy several predicates at once. Separately,
 * getDeviceProperties loads a properties file from a fixed directory and logs every entry.
 */
package com.qualefen.coreservice.client;

import android.text.TextUtils;
import android.util.Log;

import com.qualefen.coreservice.utils.FileUtils;
import com.qualefen.coreservice.utils.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;

public class ProductInfo {
    private static final String TAG = "ProductInfo";

    /**
     * Captured once as a static final, so a later model change is never seen by any predicate. If
     * it is null, TextUtils.equals against the non-null enum codes returns false, so every
     * predicate returns false.
     */
    private static final String PRODUCT_MODEL = RobotSettings.getProductModel();

    private static final String DEVICE_CONFIG_DIR = "/persist/orionoem/";
    private static final String DEVICE_PROPERTIES = "device.properties";

    /**
     * Each constant carries the exact code it is compared against, and matching is whole-string
     * and case-sensitive. A value that merely starts with another constant's code matches only its
     * own constant.
     */
    public enum ProductModel {
        CM_XIAOMI_BASE("CM-GB01N"),         //小米基座
        CM_XIAOMI_TW("CM-GB01NTW"),         //台湾小米基座
        CM_XIAOMI_SWIPE_CARD("CM-GB02N"),   //小米基座刷卡款
        CM_XIAOMI_MEIDI("CM-GB01M"),
        CM_XIAOMI_COSTDOWN("CM-GB02C"),
        CM_XIAOMI_HEXIN("CM-GB01R"),
        CM_XIAOMI_JUGE("CM-GB02R"),
        CM_XIAOMI_1p1("CM-GB01C"),
        CM_XIAOMI_MINI("CM-GB01T"),
        CM_XIAOMI_1P5("OS-R-SG02S"),
        CM_XIAOMI_PLUS("OS-R-DP01S"),
        CM_VASE_BASE("CM-GB01L"),
        CM_VASE_845("CM-GB02L"),
        CM_VASE_COSTDOWN("OS-R-SA03S"),
        CM_BIGSCREEN_821("CM-GB01D"),
        CM_BIGSCREEN_845("CM-GB02D"),
        CM_BIGSCREEN_COSTDOWN("CM-GB03D"),
        CM_KTV_BASE("CM-GB01K"),
        CM_POSTER_BIGSCREEN("CM-GB02K"),    //海报机
        CM_KTV_845("OS-R-DG02S"),
        CM_CONVEYING_BASE("CM-GB01J"),
        CM_CONVEYING_HUAZHU("CM-GB02J"),
        CM_DATOU_BASE("CM-GB01H"),
        CM_DELIVERY_BASE("OS-R-DR01S"),     //配送基座
        CM_DELIVERY_BASE_LANDSCAPE("OS-R-DR02S"),   //配送pro机
        CM_DELIVERY_XD("OS-R-XD01"),        //配送小D
        CM_DELIVERY_BIG_SCREEN("OS-R-AD01S"),    // 配送大屏
        CM_DELIVERY_OVERSEAS("OS-R-DR01"),
        CM_DELIVERY_OVERSEAS_LANDSCAPE("OS-R-DR02"),
        CM_MINI_TOB_OVERSEAS("OS-R-SD03"),
        CM_XIAOMI_PLUS_OVERSEAS("OS-R-DP01"),

        CM_MINI_TOB("OS-R-SD01B"),
        CM_MINI_TOC("OS-R-SD01S"),
        CM_MINI_TOC_OLD("OS-DB01D"),

        ;

        private static String TAG = ProductModel.class.getSimpleName();
        public final String model;

        ProductModel(String model) {
            this.model = model;
        }
    }

    public static final String HEXIN_ID = "1";
    public static final String JUGE_ID = "2";
    public static final String SWIPE_THERMAL_PRODUCT_ID = "产品ID";

    /**
     * True for the two ToB and two ToC mini codes, overseas ToB included. isMiniOverSea is the
     * overseas-only subset.
     */
    public static boolean isMiniProduct() {
        return TextUtils.equals(PRODUCT_MODEL, ProductModel.CM_MINI_TOB.model)
                || TextUtils.equals(PRODUCT_MODEL, ProductModel.CM_MINI_TOB_OVERSEAS.model)
                || TextUtils.equals(PRODUCT_MODEL, ProductModel.CM_MINI_TOC.model)
                || TextUtils.equals(PRODUCT_MODEL, ProductModel.CM_MINI_TOC_OLD.model);
    }

    /**
     * Covers all six CM_DELIVERY constants: domestic and overseas, portrait and landscape, XD and
     * big screen.
     */
    public static boolean isDeliveryProduct() {
        return TextUtils.equals(PRODUCT_MODEL, ProductModel.CM_DELIVERY_BASE.model)
                || TextUtils.equals(PRODUCT_MODEL, ProductModel.CM_DELIVERY_BASE_LANDSCAPE.model)
                || TextUtils.equals(PRODUCT_MODEL, ProductModel.CM_DELIVERY_OVERSEAS.model)
                || TextUtils.equals(PRODUCT_MODEL, ProductModel.CM_DELIVERY_OVERSEAS_LANDSCAPE.model)
                || TextUtils.equals(PRODUCT_MODEL, ProductModel.CM_DELIVERY_XD.model)
                || TextUtils.equals(PRODUCT_MODEL, ProductModel.CM_DELIVERY_BIG_SCREEN.model);
    }

    /**
     * Spans product lines: the two overseas delivery codes, the overseas mini ToB code and the
     * overseas plus code. A true result therefore says nothing about the family, and
     * isDeliveryOverSea narrows it to delivery.
     */
    public static boolean isOverSea() {
        return TextUtils.equals(PRODUCT_MODEL, ProductModel.CM_DELIVERY_OVERSEAS.model)
                || TextUtils.equals(PRODUCT_MODEL, ProductModel.CM_DELIVERY_OVERSEAS_LANDSCAPE.model)
                || TextUtils.equals(PRODUCT_MODEL, ProductModel.CM_MINI_TOB_OVERSEAS.model)
                || TextUtils.equals(PRODUCT_MODEL, ProductModel.CM_XIAOMI_PLUS_OVERSEAS.model);
    }

    public static boolean isDeliveryOverSea() {
        return TextUtils.equals(PRODUCT_MODEL, ProductModel.CM_DELIVERY_OVERSEAS.model)
                || TextUtils.equals(PRODUCT_MODEL, ProductModel.CM_DELIVERY_OVERSEAS_LANDSCAPE.model);
    }

    public static boolean isLaraForSale() {
        return TextUtils.equals(PRODUCT_MODEL, ProductModel.CM_BIGSCREEN_COSTDOWN.model);
    }

    public static boolean isMeissa1P5() {
        return TextUtils.equals(PRODUCT_MODEL, ProductModel.CM_XIAOMI_1P5.model);
    }

    /**
     * Both plus codes count, so an overseas plus device is also true for isOverSea.
     */
    public static boolean isMeissaPlus() {
        return TextUtils.equals(PRODUCT_MODEL, ProductModel.CM_XIAOMI_PLUS.model)
                || TextUtils.equals(PRODUCT_MODEL, ProductModel.CM_XIAOMI_PLUS_OVERSEAS.model);
    }

    public static boolean isSaiphXD() {
        return TextUtils.equals(PRODUCT_MODEL, ProductModel.CM_DELIVERY_XD.model);
    }

    public static boolean isSaiphBigScreen() {
        return TextUtils.equals(PRODUCT_MODEL, ProductModel.CM_DELIVERY_BIG_SCREEN.model);
    }

    /**
     * Both codes it accepts are also counted by isDeliveryProduct.
     */
    public static boolean isSaiphXdOrBigScreen() {
        return isSaiphXD() || isSaiphBigScreen();
    }

    public static boolean isMiniOverSea() {
        return TextUtils.equals(PRODUCT_MODEL, ProductModel.CM_MINI_TOB_OVERSEAS.model);
    }

    //配送基座或海外版，且带充电IR
    public static boolean isSaiphChargeIr() {
        // FileUtils.hasChargeIR is consulted only for the two matching models.
        return (TextUtils.equals(PRODUCT_MODEL, ProductModel.CM_DELIVERY_BASE.model)
                || TextUtils.equals(PRODUCT_MODEL, ProductModel.CM_DELIVERY_OVERSEAS.model)) && FileUtils.hasChargeIR();
    }

    //配送基座、海外版、海外横屏版，且带RgbdFm1
    public static boolean isSaiphRgbdFm1() {
        // Like isSaiphChargeIr but also admits the overseas landscape code, with hasRgbdFm1
        // checked only after a model match.
        return (TextUtils.equals(PRODUCT_MODEL, ProductModel.CM_DELIVERY_BASE.model)
                || TextUtils.equals(PRODUCT_MODEL, ProductModel.CM_DELIVERY_OVERSEAS.model)
                || TextUtils.equals(PRODUCT_MODEL, ProductModel.CM_DELIVERY_OVERSEAS_LANDSCAPE.model)) && FileUtils.hasRgbdFm1();
    }

    public static boolean isSaiphPro() {
        return TextUtils.equals(PRODUCT_MODEL, ProductModel.CM_DELIVERY_BASE_LANDSCAPE.model)
                || TextUtils.equals(PRODUCT_MODEL, ProductModel.CM_DELIVERY_OVERSEAS_LANDSCAPE.model);
    }

    public static boolean isChargeIrProduct() {
        // With the overseas landscape code, isSaiphChargeIr is false but isSaiphPro is true, so
        // this returns true without any FileUtils check. With the domestic base code, the result
        // depends on FileUtils.hasChargeIR.
        return isSaiphChargeIr() || isSaiphPro();
    }

    /**
     * 是否电梯控制产品
     */
    public static boolean isElevatorCtrlProduct() {
        return TextUtils.equals(PRODUCT_MODEL, ProductModel.CM_DELIVERY_XD.model);
    }

    /**
     * 是否mini基座支持多机调度
     */
    public static boolean isMiniProductSupportMultiRobot() {
        // Uses the same four codes as isMiniProduct and then requires FileUtils.hasEsp32. It
        // therefore implies isMiniProduct, but not the reverse.
        return (TextUtils.equals(PRODUCT_MODEL, ProductModel.CM_MINI_TOB.model)
                || TextUtils.equals(PRODUCT_MODEL, ProductModel.CM_MINI_TOB_OVERSEAS.model)
                || TextUtils.equals(PRODUCT_MODEL, ProductModel.CM_MINI_TOC.model)
                || TextUtils.equals(PRODUCT_MODEL, ProductModel.CM_MINI_TOC_OLD.model)) && FileUtils.hasEsp32();
    }

    /**
     * Returns null only when the file is absent. A read failure instead returns the Properties
     * object as it stood when load threw, possibly empty, and skips the logging. Callers must
     * handle both a null and an empty result.
     */
    public static Properties getDeviceProperties() {
        File configFile = new File(DEVICE_CONFIG_DIR, DEVICE_PROPERTIES);
        if (!configFile.exists()) {
            Log.d(TAG, "getDeviceProperties file is not exists.");
            return null;
        }
        Properties properties = new Properties();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(configFile);
            properties.load(fis);
        } catch (IOException e) {
            e.printStackTrace();
            return properties;
        } finally {
            // Runs on the success path and on the IOException path, before that early return
            // completes.
            IOUtils.close(fis);
        }

        Log.d(TAG, "getDeviceProperties: start --->>>");
        printProperty(properties);
        Log.d(TAG, "getDeviceProperties: end <<<---");

        return properties;
    }


    /**
     * Entries come out in Hashtable order, not in file order, because Properties is a Hashtable.
     */
    private static void printProperty(Properties properties) {
        if (properties == null) {
            Log.d(TAG, "printProperty properties is null");
            return;
        }
        for (Map.Entry<Object, Object> objectObjectEntry : properties.entrySet()) {
            Object key = objectObjectEntry.getKey();
            Object value = objectObjectEntry.getValue();
            Log.d(TAG, "key=" + key + " value=" + value);
        }
    }

}
