/*
 * Client-side wrapper around a remote robot-settings store that keeps values as strings, with int
 * and float conversions and change listeners layered on top. One process-wide instance holds the
 * remote interface, which onConnect sets. Most methods fail quietly when that interface is null,
 * the key is empty or a RemoteException occurs, returning false or "" or doing nothing. onConnect
 * also reads the cloud server zone and the system environment setting and passes them, with the
 * overseas flag from ProductInfo, to OrionBase.setDomainEnv.
 */
package com.qualefen.coreservice.client.robotsetting;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.qualefen.base.OrionBase;
import com.qualefen.coreservice.IRobotBinderPool;
import com.qualefen.coreservice.IRobotSettingApi;
import com.qualefen.coreservice.client.BaseSubApi;
import com.qualefen.coreservice.client.ProductInfo;
import com.qualefen.coreservice.client.messagedispatcher.RobotSettingDispatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RobotSettingApi extends BaseSubApi {
    public static final String TAG = RobotSettingApi.class.getSimpleName();

    private static RobotSettingApi instance;
    /**
     * Null until onConnect queries binder index 4; the settings reads in onConnect come after this
     * assignment, so they use the new interface.
     */
    private IRobotSettingApi mApi;

    private RobotSettingApi() {
        startNewThread(TAG);
    }

    public static synchronized RobotSettingApi getInstance() {
        if (instance == null) {
            instance = new RobotSettingApi();
        }
        return instance;
    }

    @Override
    public void onConnect(IRobotBinderPool robotBinderPool, Context context) {
        Log.i(TAG, "on connect");
        try {
            // Queried with a null package name; on RemoteException mApi keeps its earlier value,
            // and if that is still null the reads below return "".
            mApi = IRobotSettingApi.Stub.asInterface(robotBinderPool.queryBinder(
                    4, null));
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        //从robot_settings表中获取服务器索引号
        String selectServer = RobotSettingApi.getInstance().getRobotString("robot_settings_cloud_server_zone");

        // Only a stored value of exactly 1 sets the internal environment. When mApi is null or the
        // read fails, getRobotString gives "", getRobotInt turns that into 0, and the flag is
        // false.
        boolean isInternalEnv = RobotSettingApi.getInstance().getRobotInt
                ("robot_setting_system_environment") == 1;

        //为orionbase赋值，影响云端地址获取
        OrionBase.setDomainEnv(ProductInfo.isOverSea(), selectServer, isInternalEnv);
    }

    public boolean containsRobotConfig(String key) {
        if (TextUtils.isEmpty(key) || mApi == null) {
            return false;
        }

        try {
            return mApi.containsRobotConfig(key);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 获取是否有这个key的值
     *
     * @param key key
     * @return 是否有这个key的值
     */
    public boolean hasRobotSetting(String key) {
        if (TextUtils.isEmpty(key) || mApi == null) {
            return false;
        }

        try {
            return mApi.hasRobotSetting(key);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 获取key对应的int值
     *
     * @param key 存储的key
     * @return int
     */
    public int getRobotInt(String key) {
        // Any text Integer.valueOf cannot parse gives 0, so "" from a failed read and a stored "0"
        // look the same. For example, "12" gives 12, while "" and "1.5" give 0.
        String result = getRobotString(key);
        try {
            return Integer.valueOf(result);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 获取key对应的float值
     *
     * @param key 存储的key
     * @return float
     */
    public float getRobotFloat(String key) {
        // Unparseable text is logged and yields 0F; for example, "1.5" gives 1.5F and "abc" gives
        // 0F.
        String result = getRobotString(key);
        try {
            return Float.valueOf(result);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return 0F;
    }

    /**
     * 获取key对应的String值
     *
     * @param key 存储的key
     * @return String
     */
    public String getRobotString(String key) {
        // Returns "" rather than null for an empty key, no connection or a RemoteException;
        // otherwise the service's reply passes through unchanged.
        if (TextUtils.isEmpty(key) || mApi == null) {
            return "";
        }

        try {
            return mApi.getRobotSetting(key);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 保存一个int类型的key到robot表
     *
     * @param key   key
     * @param value value
     */
    public void setRobotInt(String key, int value) {
        // Values are stored as text, so setRobotInt(key, 7) stores "7", which getRobotInt reads
        // back as 7.
        setRobotString(key, String.valueOf(value));
    }

    /**
     * 保存一个float类型的key到robot表
     *
     * @param key   key
     * @param value value
     */
    public void setRobotFloat(String key, float value) {
        setRobotString(key, String.valueOf(value));
    }

    /**
     * 保存一个String类型的key到robot表
     *
     * @param key   key
     * @param value value
     */
    public void setRobotString(String key, String value) {
        // Silently ignores an empty key or a missing connection; the value itself is not checked
        // and may be null or empty.
        if (TextUtils.isEmpty(key) || mApi == null) {
            return;
        }

        try {
            mApi.setRobotSetting(key, value);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void registerRobotSettingListener(RobotSettingListener listener, String... key) {
        if (listener == null || key.length == 0 || mApi == null) {
            return;
        }

        // Copied into a mutable list so keys from an earlier registration can be appended.
        List<String> keyList = new ArrayList<>(Arrays.asList(key));

        try {
            RobotSettingDispatcher dispatcher;
            // A listener registered before keeps its dispatcher, and its earlier keys are merged
            // in without duplicates. For example, earlier keys [a, b] and a new call with (b, c)
            // send [b, c, a] with the same dispatcher.
            if (listener.getDispatcher() != null) {
                dispatcher = listener.getDispatcher();
                List<String> keys = listener.getKeyList();
                for (String tmp : keys) {
                    if (!keyList.contains(tmp)) {
                        keyList.add(tmp);
                    }
                }
            } else if (mHandlerThread == null) {
                dispatcher = mMessageDispatcher.obtainRobotSettingDispatcher(listener);
            } else {
                dispatcher = mMessageDispatcher.obtainRobotSettingDispatcher(
                        mHandlerThread.getLooper(), listener);
            }
            // onRegistered runs before the remote call, so the listener records the dispatcher and
            // merged keys even if that call then throws.
            listener.onRegistered(dispatcher, keyList);
            mApi.registerRobotSettingListener(keyList, dispatcher);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void unRegisterRobotSettingListener(RobotSettingListener listener) {
        if (listener == null || listener.getDispatcher() == null || mApi == null) {
            return;
        }
        try {
            // onUnRegistered runs only after the remote call returns; on RemoteException the
            // listener keeps its dispatcher, so a later call can try again.
            mApi.unregisterRobotSettingListener(listener.getDispatcher());
            listener.onUnRegistered();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
