/*
 * Runs a task once after a delay, on this class's own background thread. When start() has prepared
 * the looper, a CountDownTimer is built on that thread and started, and when it expires the
 * current task runs, if there is one. reset restarts the full countdown, cancel stops it, and
 * destroy also quits the thread.
 */
package com.qualefen.coreservice.utils;

import android.os.CountDownTimer;
import android.os.HandlerThread;
import android.util.Log;

public class DelayTimer extends HandlerThread {
    private final String TAG = "DelayTimer";
    private CountDownTimer mTimer;
    private final long mDelayTime;
    private Runnable mTask;

    public DelayTimer(long delayTime, Runnable task) {
        super("DelayTimer");
        mDelayTime = delayTime;
        mTask = task;
    }

    public DelayTimer(long delayTime) {
        this(delayTime, null);
    }

    public void setTask(Runnable task) {
        mTask = task;
    }

    @Override
    protected final void onLooperPrepared() {
        // The total time and the interval are equal and onTick is empty, so only onFinish matters.
        mTimer = new CountDownTimer(mDelayTime, mDelayTime) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // mTask is read at expiry, so a setTask call after start still takes effect.
                if (mTask != null) {
                    mTask.run();
                }
            }
        };
        mTimer.start();
    }

    /**
     * Reset timer task with old delay time.
     */
    public void reset() {
        // mTimer stays null until the looper is prepared, so earlier calls do nothing.
        if (mTimer == null) {
            return;
        }
        synchronized (mTimer) {
            Log.d(TAG, "reset");
            mTimer.cancel();
            // Restarting after cancel counts the whole mDelayTime again, not the time that was
            // left.
            mTimer.start();
        }
    }

    public void cancel() {
        if (mTimer == null) {
            return;
        }
        synchronized (mTimer) {
            Log.d(TAG, "cancel");
            mTimer.cancel();
        }
    }

    public void destroy() {
        if (mTimer == null) {
            return;
        }
        synchronized (mTimer) {
            Log.d(TAG, "destroy");
            cancel();
            quit();
        }
    }
}
