// Stand-in for the robot's SDK (vendor code that can't be had): only what the app calls.
package com.qualefen.coreservice.client;

import android.content.Context;
import android.os.HandlerThread;

import com.qualefen.coreservice.IRobotBinderPool;
import com.qualefen.coreservice.client.messagedispatcher.MessageDispatcher;

/** Base of the sub-APIs (PersonApi) that RobotApi.connectServer connects. */
public abstract class BaseSubApi {
    protected final MessageDispatcher mMessageDispatcher = new MessageDispatcher();
    protected HandlerThread mHandlerThread;

    protected void startNewThread(String name) {
        mHandlerThread = new HandlerThread(name);
        mHandlerThread.start();
    }

    public abstract void onConnect(IRobotBinderPool robotBinderPool, Context context);

    public abstract void onDisconnect();
}
