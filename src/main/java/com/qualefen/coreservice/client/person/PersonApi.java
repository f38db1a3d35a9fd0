/*
 * Client-side wrapper around a remote person service taken from a binder pool, turning its JSON
 * string replies into Person objects and lists with Gson. One process-wide instance holds the
 * remote interface: onConnect sets it, and each public method checks it for null first, returning
 * null or false, or doing nothing, until then or after a RemoteException. Person-change callbacks
 * reach the service through one aggregate listener wrapped in a dispatcher on the handler thread's
 * looper. That listener fans out to each listener registered here. onDisconnect marks the next
 * onConnect as a reconnect, and that onConnect re-sends the aggregate listener while any local
 * listener remains.
 */
package com.qualefen.coreservice.client.person;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.qualefen.coreservice.IPersonApi;
import com.qualefen.coreservice.IRobotBinderPool;
import com.qualefen.coreservice.client.BaseSubApi;
import com.qualefen.coreservice.client.listener.CommandListener;
import com.qualefen.coreservice.client.listener.Person;
import com.qualefen.coreservice.client.messagedispatcher.PersonDispatcher;
import com.qualefen.coreservice.listener.IActionListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class PersonApi extends BaseSubApi {

    private static final String TAG = PersonApi.class.getSimpleName();

    /**
     * Created lazily by getInstance, which is synchronized so concurrent first calls still create
     * only one object.
     */
    private static PersonApi instance;

    /**
     * Null until onConnect obtains it, and every public method below checks it before any remote
     * call.
     */
    private IPersonApi mApi;

    /**
     * Created by the first registerPersonListener call that passes the null checks, and reused
     * afterwards; it is the only listener handed to the service, both here and in onConnect.
     */
    private PersonListener mPersonListener;
    /**
     * Guarded by its own monitor. The fan-out, registration and unregistration all lock it. The
     * fan-out iterates over a copy, so a listener may unregister itself from its callback.
     */
    private final ArrayList<PersonListener> mPersonListenerList = new ArrayList<>();
    /**
     * Set by onDisconnect and cleared by the next onConnect once any re-registration has been
     * tried.
     */
    private boolean mIsReconnect = false;

    private Gson mGson = new Gson();

    private PersonApi() {
        startNewThread(TAG);
    }

    public static synchronized PersonApi getInstance() {
        if (instance == null) {
            instance = new PersonApi();
        }
        return instance;
    }

    @Override
    public void onConnect(IRobotBinderPool robotBinderPool, Context context) {
        try {
            // Binder index 3 is queried with this app's package name; on RemoteException mApi
            // keeps whatever value it had before.
            mApi = IPersonApi.Stub.asInterface(robotBinderPool.queryBinder(
                    3, context.getPackageName()));
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // Runs only after a disconnect and only when local listeners remain; the aggregate
        // listener is then handed to the newly obtained interface, and setPersonListener's reply
        // is ignored here.
        if (mIsReconnect) {
            synchronized (mPersonListenerList) {
                if (mPersonListenerList.size() > 0) {
                    try {
                        Log.d(TAG, "register person listener");
                        PersonDispatcher dispatcher = mMessageDispatcher
                                .obtainPersonDispatcher(mHandlerThread.getLooper(),
                                        mPersonListener);
                        mApi.setPersonListener(dispatcher);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Cleared even if re-registration threw, so a later onConnect without another
            // disconnect skips this block.
            mIsReconnect = false;
        }
    }

    @Override
    public void onDisconnect() {
        // Only sets the flag; mApi itself is not cleared here.
        mIsReconnect = true;
    }

    /**
     * 注册观察者
     *
     * @param listener 事件监听
     * @return 是否成功注册
     */
    public boolean registerPersonListener(PersonListener listener) {
        // Fails without touching any state, so a listener rejected here is not remembered for a
        // later reconnect.
        if (mApi == null || listener == null) {
            return false;
        }

        // Built once and reused for every later registration and for re-registration in onConnect.
        if (mPersonListener == null) {
            mPersonListener = new PersonListener() {
                @Override
                public void personChanged() {
                    synchronized (mPersonListenerList) {
                        for (PersonListener listener : new ArrayList<>(mPersonListenerList)) {
                            listener.personChanged();
                        }
                    }
                }
            };
        }

        synchronized (mPersonListenerList) {
            // A duplicate registration reports success without another remote call.
            if (mPersonListenerList.contains(listener)) {
                return true;
            }

            // The listener is added before the remote call and removed again if that call fails
            // or returns false, so a retry registers it anew.
            mPersonListenerList.add(listener);

            try {
                Log.d(TAG, "register person listener");
                // Each newly added listener sends the aggregate listener to the service again,
                // even when an earlier listener already registered it.
                PersonDispatcher dispatcher = mMessageDispatcher
                        .obtainPersonDispatcher(mHandlerThread.getLooper(),
                                mPersonListener);
                // A false reply counts as failure just like a RemoteException, and both fall
                // through to the removal below. For example, with list [A], registering B when the
                // service answers false leaves the list at [A] and returns false.
                if (mApi.setPersonListener(dispatcher)) {
                    return true;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Reached on a false reply or a RemoteException; it undoes the add so the list keeps
            // only listeners whose registration call succeeded.
            mPersonListenerList.remove(listener);
        }

        return false;
    }

    /**
     * 取消一个已经注册的观察者
     *
     * @param listener 已经注册成功的观察者
     */
    public void unregisterPersonListener(PersonListener listener) {
        if (mApi == null || listener == null) {
            return;
        }

        synchronized (mPersonListenerList) {
            // The service-side listener is released only when the last local listener leaves;
            // removing a listener that is not in the list does nothing. For example, [A, B] minus
            // A keeps the remote registration, and then minus B releases it.
            if (mPersonListenerList.remove(listener)) {
                if (mPersonListenerList.size() == 0) {
                    try {
                        Log.d(TAG, "unregister person listener");
                        // releasePersonListener takes no argument, so this one call covers the
                        // aggregate listener.
                        mApi.releasePersonListener();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returns null when disconnected, on RemoteException, or when the service replies with a null
     * or empty string; otherwise returns the JSON array parsed by getPersonListFromString.
     */
    public List<Person> getAllPersons() {
        if (mApi == null) {
            return null;
        }
        try {
            return getPersonListFromString(mApi.getAllPersons());
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same as the no-argument form, but maxDistance goes to the distance-filtered remote call
     * without being checked.
     */
    public List<Person> getAllPersons(double maxDistance) {
        if (mApi == null) {
            return null;
        }
        try {
            return getPersonListFromString(mApi.getAllPersonsByDistance(maxDistance));
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取所有界面认为是人脸（所有）的列表
     *
     * @return list
     */
    public List<Person> getAllFaceList() {
        if (mApi == null) {
            return null;
        }
        try {
            return getPersonListFromString(mApi.getAllFaceList());
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取所有界面认为是人脸（所有）的列表
     *
     * @return list
     */
    public List<Person> getAllFaceList(double maxDistance) {
        // Same null cases as getAllFaceList(); only the remote call changes to the
        // distance-filtered one.
        if (mApi == null) {
            return null;
        }
        try {
            return getPersonListFromString(mApi.getAllFaceListByDistance(maxDistance));
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取所有可说话的人脸列表
     *
     * @return list
     */
    public List<Person> getCompleteFaceList() {
        if (mApi == null) {
            return null;
        }
        try {
            return getPersonListFromString(mApi.getCompleteFaceList());
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取所有可说话的人脸列表
     *
     * @return list
     */
    public List<Person> getCompleteFaceList(double maxDistance) {
        if (mApi == null) {
            return null;
        }
        try {
            return getPersonListFromString(mApi.getCompleteFaceListByDistance(maxDistance));
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取所有肢体的列表
     *
     * @return list
     */
    public List<Person> getAllBodyList() {
        if (mApi == null) {
            return null;
        }
        try {
            return getPersonListFromString(mApi.getAllBodyList());
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取所有肢体的列表
     *
     * @return list
     */
    public List<Person> getAllBodyList(double maxDistance) {
        if (mApi == null) {
            return null;
        }
        try {
            return getPersonListFromString(mApi.getAllBodyListByDistance(maxDistance));
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取当前界面焦点
     *
     * @return person
     */
    public Person getFocusPerson() {
        // Parses a single Person object rather than a list, and returns null in the same cases as
        // the list queries.
        if (mApi == null) {
            return null;
        }
        try {
            return getPersonFromString(mApi.getFocusPerson());
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 根据指定id进行人脸识别、新增和更新操作
     *
     * @param personId personId
     * @param name     name
     * @param listener 执行结果回调
     * @return 是否执行成功
     */
    public boolean registerById(int personId, String name, CommandListener listener) {
        if (mApi == null) {
            return false;
        }

        try {
            // The CommandListener is wrapped in an action dispatcher on the handler thread's
            // looper. The returned boolean is the service's reply, or false when disconnected or
            // on RemoteException.
            IActionListener actionListener = mMessageDispatcher
                    .obtainActionDispatcher(mHandlerThread.getLooper(), listener);
            return mApi.registerById(personId, name, actionListener);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 根据指定图片路径进行人脸识别、新增和更新操作
     *
     * @param picPath  picPath
     * @param name     name
     * @param listener 执行结果回调
     * @return 是否执行成功
     */
    public boolean registerByPic(String picPath, String name, CommandListener listener) {
        if (mApi == null) {
            return false;
        }

        try {
            IActionListener actionListener = mMessageDispatcher
                    .obtainActionDispatcher(mHandlerThread.getLooper(), listener);
            return mApi.registerByPic(picPath, name, actionListener);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 根据指定id进行人脸识别
     *
     * @param personId personId
     * @return 是否执行成功
     */
    public boolean recognizeById(int personId, CommandListener listener) {
        if (mApi == null) {
            return false;
        }
        try {
            // Same pattern as registerById: dispatcher-wrapped listener, service reply as the
            // result, false on RemoteException.
            IActionListener actionListener = mMessageDispatcher
                    .obtainActionDispatcher(mHandlerThread.getLooper(), listener);
            return mApi.recognizeById(personId, actionListener);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 根据指定图片路径进行人脸识别
     *
     * @param picPath picPath
     * @return 是否执行成功
     */
    public boolean recognizeByPic(String picPath, CommandListener listener) {
        if (mApi == null) {
            return false;
        }

        try {
            IActionListener actionListener = mMessageDispatcher
                    .obtainActionDispatcher(mHandlerThread.getLooper(), listener);
            return mApi.recognizeByPic(picPath, actionListener);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 返回关于多模态的信息
     *
     * @param infoType 1 返回侦测人脸的ROI; 2 返回最近人脸的id; -1 返回当前所有信息; 0 返回不做任何处理
     * @return 根据传入的infoType值来返回信息：
     *          1: 当前跟随的人脸所在ROI ROI格式为json，key值为"rects";
     *              如rects:[{"left":1, "top":2, "right":3, "bottom":4},{}],
     *              ROI在识别图片中位置，(left, top)为左上角点，(right, bottom)为右下角点；
     *              示例 {"errCode":0, "errMsg":"", "result":{"rects":[{"left":0,"top":117,"right":174,"bottom":349}]}
     *          2: 最近跟随的人脸id
     *              rects:[{"left":1, "top":2, "right":3, "bottom":4},{}], 返回格式中errOcde预留，errMsg定义，result去除rects字段
     *              如id:xxx，专业名词
     *              示例{"errCode":0,"errMsg":"SUCCESS","result":{"id":"aa5fe0677ec4d5dea65fc0c115da7a8b"}}
     *          -1: 当前跟随的人脸所在ROI以及最近人脸的id
     *              key-value格式，如{"rects":[], "id":xxx}
     *              示例
     *              {"errCode":0,"errMsg":"SUCCESS","result":{"rects":[{"left":0,"top":117,"right":174,"bottom":349}],
     *              "id":"aa5fe0677ec4d5dea65fc0c115da7a8b"}}
     *          0: 不做任何处理
     */
    public String getMultipleModeInfos(int infoType) {
        if (mApi == null) {
            return null;
        }

        try {
            // Unlike the other queries, a RemoteException here yields null without a stack trace,
            // and the reply is returned as raw JSON text without parsing.
            return mApi.getMultipleModeInfos(infoType);
        } catch (RemoteException e) {
            return null;
        }
    }

    private Person getPersonFromString(String jsonString) {
        // TextUtils.isEmpty covers both null and "", so either reply gives null without calling
        // Gson.
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        // Malformed JSON is not caught here, so a Gson parse exception propagates to the public
        // caller.
        return mGson.fromJson(jsonString, new TypeToken<Person>() {
        }.getType());
    }

    private List<Person> getPersonListFromString(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        // The anonymous TypeToken subclass keeps the List<Person> type argument at runtime, so
        // Gson builds Person elements rather than generic maps.
        return mGson.fromJson(jsonString, new TypeToken<List<Person>>() {
        }.getType());
    }
}
