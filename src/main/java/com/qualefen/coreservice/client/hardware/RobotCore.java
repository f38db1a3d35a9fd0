/*
 * Static entry point that binds to the core service, shares the connection with the sub APIs and
 * forwards requests, commands and reports. init records the context and listener, fills the sub
 * API list and binds. On connection the core interface is fetched from the binder pool, each sub
 * API gets the pool, the init listener fires on the first connection only, and every stored
 * hardware service is registered. On disconnection the sub APIs are told and the class binds
 * again. The send and report methods turn a RemoteException or a not-yet-set interface into a
 * logged failure, returning -2, false or null where a value is expected.
 */
package com.qualefen.coreservice.client.hardware;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.qualefen.coreservice.IRobotBinderPool;
import com.qualefen.coreservice.IRobotCore;
import com.qualefen.coreservice.client.BaseSubApi;
import com.qualefen.coreservice.client.IntentUtil;
import com.qualefen.coreservice.client.StatusListener;
import com.qualefen.coreservice.client.account.AccountApi;
import com.qualefen.coreservice.client.ashmem.ShareMemoryApi;
import com.qualefen.coreservice.client.listener.CommandListener;
import com.qualefen.coreservice.client.listener.InitListener;
import com.qualefen.coreservice.client.log.RLog;
import com.qualefen.coreservice.client.permission.PermissionApi;
import com.qualefen.coreservice.client.person.PersonApi;
import com.qualefen.coreservice.client.robotsetting.RobotSettingApi;
import com.qualefen.coreservice.listener.IActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static state and methods; the private constructor keeps it from being instantiated.
 */
public class RobotCore {

    private static final String TAG = "RobotCore";

    /**
     * Always the application context, so keeping it in a static field does not hold on to an
     * activity.
     */
    private static Context sContext;

    private static InitListener sInitListener;

    /**
     * Null until the first connection and not cleared on disconnection, so a non-null value alone
     * does not mean connected; isConnected also pings the binder.
     */
    private static IRobotCore sRobotCore;

    /**
     * Keyed by service name, so registering the same name again replaces the earlier service; the
     * map survives reconnections so each one can register them all again.
     */
    private static final Map<String, HWService> sHWServices = new HashMap<>();

    private static ArrayList<BaseSubApi> mSubApiList = new ArrayList<BaseSubApi>();

    private static IRobotBinderPool mRobotBinderPool = null;

    /**
     * Reset by init and set by reconnect, so onFinish is sent once per init and not after each
     * rebind.
     */
    private static boolean isReconnect = false;

    /**
     * One connection object is used for every bind, so all callbacks land in the same handler.
     */
    private static final RobotConnection CONNECTION = new RobotConnection();

    private RobotCore() {
    }

    public static void init(Context context) {
        init(context, null);
    }

    public static void init(Context context, InitListener listener) {
        sContext = context.getApplicationContext();
        // A null listener is allowed; onServiceConnected checks for it.
        sInitListener = listener;
        isReconnect = false;

        RLog.initRLog(sContext);

        // The list is cleared first, so calling init again does not add the sub APIs twice.
        mSubApiList.clear();
        mSubApiList.add(RobotSettingApi.getInstance());
        mSubApiList.add(PermissionApi.getInstance());
        mSubApiList.add(AccountApi.getInstance());
        mSubApiList.add(PersonApi.getInstance());
        mSubApiList.add(ShareMemoryApi.getInstance());
        connect();
    }

    private static void connect() {
        Intent commandIntent = IntentUtil.createExplicitIntent("com.qualefen.coreservice.service.CoreService", IRobotBinderPool.class.getName());
        // With flags 0 the binding does not create the service; onServiceConnected fires once the
        // service is running.
        sContext.bindService(commandIntent, CONNECTION, 0);
    }

    private static void reconnect() {
        Log.d(TAG, "Reconnect to core server : " + sContext.getPackageName());
        isReconnect = true;
        connect();
    }

    static class RobotConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.d(TAG, "Core server is connected : " + sContext.getPackageName());
            mRobotBinderPool = IRobotBinderPool.Stub.asInterface(iBinder);
            try {
                // The core interface is set before the sub APIs and hardware services are handled,
                // because registerHWServices calls it. If this query throws, the rest of this
                // block is skipped for this connection.
                sRobotCore = IRobotCore.Stub.asInterface(mRobotBinderPool.queryBinder(6, sContext.getPackageName()));
                for (BaseSubApi api : mSubApiList) {
                    api.onConnect(mRobotBinderPool, sContext);
                }

                if (!isReconnect && sInitListener != null) {
                    // The listener fires before the stored hardware services are registered, so a
                    // service registered from onFinish is sent at once by registerHWService and
                    // then again by the loop.
                    sInitListener.onFinish();
                }
                registerHWServices();
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            for (BaseSubApi api : mSubApiList) {
                // Sub APIs drop their interfaces before the rebind, so their calls fail fast
                // instead of reaching a dead binder.
                api.onDisconnect();
            }
            reconnect();
        }
    }

    private static void registerHWServices() {
        try {
            // A RemoteException ends the loop, so services after the failing entry are not
            // registered on this connection.
            for (Map.Entry<String, HWService> hwService : sHWServices.entrySet()) {
                sRobotCore.registerHWCallback(hwService.getKey(), hwService.getValue());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void registerHWService(String serviceName, HWService hwService) {
        // Stored first so a service added before connection is still registered when
        // onServiceConnected runs; when already connected it is also sent now.
        sHWServices.put(serviceName, hwService);
        try {
            if (isConnected()) {
                sRobotCore.registerHWCallback(serviceName, hwService);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static boolean isConnected() {
        // pingBinder returns false once the remote process has died, which covers the stale
        // reference left after a disconnection.
        return (sRobotCore != null) && (sRobotCore.asBinder().pingBinder());
    }

    /**
     * 发送请求到service core
     * @param reqType 请求类型
     * @param requestText 请求的内容
     * @param reqParam 请求的参数
     * @return -2请求类型为空或发送失败，否则为core service的返回值
     */
    public static int sendRequest(String reqType, String requestText, String reqParam) {
        if (TextUtils.isEmpty(reqType)) {
            return -2;
        }
        try {
            // Before the first connection sRobotCore is null and this throws a
            // NullPointerException, which is caught below like a failed send; the other send
            // methods share this precondition.
            return sRobotCore.sendRequest(reqType, requestText, reqParam);
        } catch (RemoteException | NullPointerException e) {
            Log.d(TAG, "sendRequest failed reqType: " + reqType + ", requestText: " + requestText + ", reqParam: " + reqParam);
            e.printStackTrace();
        }

        return -2;
    }

    public static int sendCommand(String cmdType, String param, boolean isDirect, CommandListener listener) {
        if (TextUtils.isEmpty(cmdType)) {
            return -2;
        }
        try {
            // The listener is wrapped in a binder stub, so the core calls back across processes,
            // on a binder thread rather than the caller's; every callback checks the listener for
            // null, so a null listener is allowed.
            return sRobotCore.sendCommand(cmdType, param, isDirect, new IActionListener.Stub() {
                @Override
                public void onResult(int result, String responseString) {
                    if (listener != null) {
                        listener.onResult(result, responseString);
                    }
                }

                @Override
                public void onStatusUpdate(int status, String data) {
                    if (listener != null) {
                        listener.onStatusUpdate(status, data);
                    }
                }

                @Override
                public void onError(int errorCode, String errorString) {
                    if (listener != null) {
                        // The listener's onError can throw RemoteException; it is caught here so
                        // it does not go back to the core.
                        try {
                            listener.onError(errorCode, errorString);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onResultWithExtraData(int result, String responseString, String extraData) throws RemoteException {
                    if (listener != null) {
                        listener.onResult(result, responseString, extraData);
                    }
                }

                @Override
                public void onErrorWithExtraData(int errorCode, String errorString, String extraData) throws RemoteException {
                    if (listener != null) {
                        try {
                            listener.onError(errorCode, errorString, extraData);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onStatusUpdateWithExtraData(int status, String data, String extraData) throws RemoteException {
                    if (listener != null) {
                        listener.onStatusUpdate(status, data, extraData);
                    }
                }
            });
        } catch (RemoteException | NullPointerException e) {
            Log.d(TAG, "sendCommand failed cmdType: " + cmdType + ", params: " + param + ", isContinue: " + isDirect);
            e.printStackTrace();
        }

        return -2;
    }

    /**
     * APP完成处理结果通知CORESERVICE
     *
     * @param cmdType 命令类型
     * @param result  返回结果
     */
    public static void sendAsyncResponse(String cmdType, int result, String message) {
        try {
            sRobotCore.sendAsyncResponse(cmdType, result, message);
        } catch (RemoteException | NullPointerException e) {
            Log.d(TAG, "Send async response failed : " + cmdType + "  " + message);
            e.printStackTrace();
        }
    }

    /**
     * APP完成处理结果通知CORESERVICE
     *
     * @param cmdType 命令类型
     * @param result  返回结果
     * @param extra   返回结果的额外数据
     */
    public static void sendAsyncResponse(String cmdType, int result, String message, String extra) {
        try {
            // Message and extra are packed into one JSON string, for example message "ok" and
            // extra "a" give an object with command_result "ok" and command_extra_data "a"; with
            // Android's JSONObject a null extra leaves its key out.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("command_extra_data", extra);
            jsonObject.put("command_result", message);
            sRobotCore.sendAsyncResponse(cmdType, result, jsonObject.toString());
        } catch (RemoteException | NullPointerException e) {
            Log.d(TAG, "Send async response with extra data failed : " + cmdType + "  " + message);
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * APP命令过程状态通知CORESERVICE
     *
     * @param cmdType 命令类型
     * @param status  返回状态
     */
    public static void sendAsyncStatus(String cmdType, String status) {
        try {
            sRobotCore.sendAsyncStatus(cmdType, status);
        } catch (RemoteException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * APP命令过程状态通知CORESERVICE
     *
     * @param cmdType 命令类型
     * @param status  返回状态
     * @param extra   返回结果的额外数据
     */
    public static void sendAsyncStatus(String cmdType, String status, String extra) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Same packing as the extended sendAsyncResponse, with the status stored under
            // command_status in place of command_result.
            jsonObject.put("command_extra_data", extra);
            jsonObject.put("command_status", status);
            sRobotCore.sendAsyncStatus(cmdType, jsonObject.toString());
        } catch (RemoteException | NullPointerException e) {
            Log.d(TAG, "Send async status with extra data failed : " + cmdType);
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * APP状态上报
     *
     * @param serviceName 上报的服务名称
     * @param type        状态类型
     * @param param       状态参数
     */
    public static void sendStatusReport(String serviceName, String type, String param) {
        try {
            sRobotCore.sendStatusReport(serviceName, type, param);
        } catch (RemoteException | NullPointerException e) {
            Log.d(TAG, "Send status report failed : " + type + "  " + param);
            e.printStackTrace();
        }
    }

    /**
     * APP异常状态上报
     *
     * @param serviceName 上报的服务名称
     * @param type        状态类型
     * @param param       状态参数
     */
    public static void sendExceptionReport(String serviceName, String type, String param) {
        try {
            sRobotCore.sendExceptionReport(serviceName, type, param);
        } catch (RemoteException | NullPointerException e) {
            Log.d(TAG, "Send exception report failed : " + type + "  " + param);
            e.printStackTrace();
        }
    }

    /**
     * The id returned by the core is the handle unregisterStatusListener needs; null means the
     * registration failed or there was no connection yet.
     */
    public static String registerStatusListener(String type, StatusListener listener) {
        String tmpId = null;
        try {
            tmpId = sRobotCore.registerStatusListener(type, listener);
        } catch (RemoteException | NullPointerException e) {
            Log.d(TAG, "registerStatusListener failed type: " + type);
            e.printStackTrace();
        }
        return tmpId;
    }

    public static boolean unregisterStatusListener(String id) {
        try {
            // False covers both a refusal by the core and a failed call.
            return sRobotCore.unregisterStatusListener(id);
        } catch (RemoteException | NullPointerException e) {
            Log.d(TAG, "unregisterStatusListener failed id: " + id);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 启动消息上报
     *
     * @param type       上报类型
     * @param socketPort socket端口
     */
    public static boolean startStatusSocket(String type, int socketPort) {
        try {
            // False covers both a refusal by the core and a failed or unconnected call.
            return sRobotCore.startStatusSocket(type, socketPort);
        } catch (RemoteException | NullPointerException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 关闭消息上报
     *
     * @param type       上报类型
     * @param socketPort socket端口
     */
    public static boolean closeStatusSocket(String type, int socketPort) {
        try {
            // As with startStatusSocket, false also covers a failed or unconnected call.
            return sRobotCore.closeStatusSocket(type, socketPort);
        } catch (RemoteException | NullPointerException e) {
            e.printStackTrace();
            return false;
        }
    }

}
