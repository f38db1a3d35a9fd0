/*
 * Client-side singleton that forwards account queries and face re-registration to a remote
 * IAccountApi binder and turns its JSON string replies into MemberBean and FaceBean lists with
 * Gson. onConnect must succeed first: until mApi is set, every public call returns null or false
 * or does nothing. Local AccountListeners share one fan-out listener, which reaches the service
 * through an AccountDispatcher built on the handler thread's looper. A RemoteException is logged
 * and mapped to the same null or false result as being unconnected.
 */
package com.qualefen.coreservice.client.account;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.qualefen.coreservice.IAccountApi;
import com.qualefen.coreservice.IRobotBinderPool;
import com.qualefen.coreservice.client.BaseSubApi;
import com.qualefen.coreservice.client.listener.ActionListener;
import com.qualefen.coreservice.client.listener.CommandListener;
import com.qualefen.coreservice.client.messagedispatcher.AccountDispatcher;
import com.qualefen.coreservice.client.person.FaceBean;
import com.qualefen.coreservice.listener.IActionListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class AccountApi extends BaseSubApi {
    private static final String TAG = AccountApi.class.getSimpleName();
    private static AccountApi instance;

    /**
     * Guarded by its own monitor in register, unregister and the fan-out callback, and holds each
     * local listener at most once.
     */
    private final ArrayList<AccountListener> mAccountListenerList = new ArrayList<>();
    private IAccountApi mApi;
    private Gson mGson;
    /**
     * Created on the first register call made while connected and never reset afterwards. Every
     * service notification reaches the local list through it.
     */
    private AccountListener mAccountListener;

    private AccountApi() {
        Log.i(TAG, "AccountApi create");
        startNewThread(TAG);
        mGson = new Gson();
    }

    /**
     * Lazily created under the class lock, so concurrent first calls yield one instance and the
     * constructor runs once.
     */
    public static synchronized AccountApi getInstance() {
        if (instance == null) {
            instance = new AccountApi();
        }
        return instance;
    }

    @Override
    public void onConnect(IRobotBinderPool binder, Context c) {
        Log.i(TAG, "AccountApi start connect");
        try {
            // Asks the pool for the binder under code 7 and wraps it as an IAccountApi proxy. On a
            // RemoteException, mApi keeps its previous value, which is null on a first connect.
            mApi = IAccountApi.Stub.asInterface(binder.queryBinder(7, null));
            Log.i(TAG, "AccountApi connect success");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取人员列表
     *
     * @return 人员列表
     */
    public List<MemberBean> getMemberList() {
        if (mApi == null) {
            return null;
        }
        try {
            // The anonymous TypeToken subclass keeps the List<MemberBean> generic type for Gson. A
            // null reply parses to null, and since only RemoteException is caught, a Gson parse
            // exception reaches the caller.
            return mGson.fromJson(mApi.getMemberList(), new TypeToken<List<MemberBean>>() {
            }.getType());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取全部人员列表
     *
     * @return 人员列表
     */
    public List<MemberBean> getWholeMemberList() {
        if (mApi == null) {
            return null;
        }
        try {
            return mGson.fromJson(mApi.getWholeMemberList(), new TypeToken<List<MemberBean>>() {
            }.getType());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取最近的人员
     *
     * @return 最近的人员，无则返回null
     */
    public MemberBean getRecentMember() {
        if (mApi == null) {
            return null;
        }
        try {
            String member = mApi.getRecentMember();
            // A null or empty reply means no recent member and is never handed to Gson.
            if (TextUtils.isEmpty(member)) {
                return null;
            }
            return mGson.fromJson(member, MemberBean.class);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取系统token
     *
     * @return token
     */
    public String getSystemToken() {
        if (mApi == null) {
            return null;
        }
        try {
            // A null result can mean not connected, a remote failure, or a null token from the
            // service, and callers cannot tell which.
            return mApi.getSystemToken();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 注册人员更新回调
     *
     * @param listener 人员更新回调
     */
    public void registerAccountListener(AccountListener listener) {
        // Before onConnect, the listener is neither stored nor registered remotely, so it must be
        // registered again after connecting.
        if (mApi == null || listener == null) {
            return;
        }

        //mAccountListener为mAccountListenerList的观察者，用来监听远程服务的更新
        if (mAccountListener == null) {
            mAccountListener = new AccountListener() {
                @Override
                public void memberUpdate() {
                    //mAccountListenerList 列表中所有处理AccountListener回调的函数
                    //都会调用memberUpdate方法
                    synchronized (mAccountListenerList) {
                        // Iterates over a snapshot so a listener may unregister itself inside
                        // memberUpdate. The monitor is reentrant, so unregisterAccountListener's
                        // synchronized block does not block on this thread.
                        for (AccountListener listener : new ArrayList<>(mAccountListenerList)) {
                            listener.memberUpdate();
                        }
                    }
                }
            };
        }
        //AccountListener对象放入到mAccountListenerList
        synchronized (mAccountListenerList) {   //监听器列表互斥写入
            // Duplicates are ignored, but each newly added listener triggers another remote
            // registration with a dispatcher for the shared mAccountListener, not for the caller's
            // listener.
            if (!mAccountListenerList.contains(listener)) {
                mAccountListenerList.add(listener);
                try {
                    Log.d(TAG, "register account listener");
                    AccountDispatcher dispatcher = mMessageDispatcher
                            .obtainAccountDispatcher(mHandlerThread.getLooper(),
                                    mAccountListener);
                    mApi.registerAccountListener(dispatcher);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 注销已注册的人员更新回调
     *
     * @param listener 已注册的人员更新回调
     */
    public void unregisterAccountListener(AccountListener listener) {
        if (mApi == null || listener == null) {
            return;
        }

        // Null means no listener was ever registered, so there is nothing to remove.
        if (mAccountListener == null) {
            return;
        }
        synchronized (mAccountListenerList) {
            // With A and B registered, removing A leaves one entry and makes no remote call.
            // Removing B empties the list, and only then is the shared listener unregistered from
            // the service. Removing a listener that was never added returns false, so nothing
            // happens.
            if (mAccountListenerList.remove(listener)) {
                if (mAccountListenerList.size() == 0) {
                    try {
                        Log.d(TAG, "unregister account listener");
                        AccountDispatcher dispatcher = mMessageDispatcher
                                .obtainAccountDispatcher(mHandlerThread.getLooper(),
                                        mAccountListener);
                        mApi.unregisterAccountListener(dispatcher);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 根据人Id重新进行人脸注册
     *
     * @param personId 人Id
     * @param userId 新的用户id
     * @param listener 监听器
     * @return 调用成功或失败
     */
    public boolean reRegisterWithUserIdById(int personId, String userId, CommandListener listener) {
        if (mApi == null) {
            return false;
        }
        try {
            // The CommandListener is wrapped in a dispatcher bound to the handler thread's looper
            // before it crosses the binder. The boolean is the service's answer, and it is also
            // false when unconnected or on a RemoteException.
            IActionListener dispatcher = mMessageDispatcher
                    .obtainActionDispatcher(mHandlerThread.getLooper(), listener);
            return mApi.reRegisterWithUserIdById(personId, userId, dispatcher);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 根据人脸图片重新进行人脸注册
     *
     * @param picturePath 人脸图片路径
     * @param userId 新的用户id
     * @param listener 注册回调
     * @return 调用成功或失败
     */
    public boolean reRegisterWithUserIdByPic(String picturePath, String userId, CommandListener listener) {
        if (mApi == null) {
            return false;
        }
        try {
            IActionListener dispatcher = mMessageDispatcher
                    .obtainActionDispatcher(mHandlerThread.getLooper(), listener);
            // Same wrapping and return rules as reRegisterWithUserIdById, but the face comes from
            // a picture path instead of a person id.
            return mApi.reRegisterWithUserIdByPic(picturePath, userId, dispatcher);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 恢复机器人
     * userId 用户id
     * userToken 用户token
     * listener 回调客户端的命令监听器
     */
    public void recoveryRobot(String userId, String userToken, ActionListener listener) {
        // When unconnected or when the remote call throws, the method returns without invoking the
        // listener, so the caller gets no result signal.
        if (mApi == null) {
            return;
        }
        try {
            IActionListener actionListener = mMessageDispatcher.obtainActionDispatcher(
                    mHandlerThread.getLooper(), listener);
            mApi.recoveryRobot(userId, userToken, actionListener);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取已注册的人脸列表
     *
     * @return List<FaceBean>
     */
    public List<FaceBean> getRegisteredFaceList() {
        if (mApi == null) {
            return null;
        }
        try {
            String msg = mApi.getRegisteredFaceList();
            return getFaceListFromString(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null for a null or empty string; otherwise it parses a JSON array of FaceBean with
     * the same TypeToken technique used for the member lists.
     */
    private List<FaceBean> getFaceListFromString(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return null;
        }
        return mGson.fromJson(msg, new TypeToken<List<FaceBean>>() {
        }.getType());
    }

}
