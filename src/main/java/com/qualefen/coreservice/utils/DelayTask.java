/*
 * Tagged tasks are wrapped in DelayRunnable, scheduled, and then have their Future recorded under
 * the tag. A one-shot tagged task removes its own Future from the tag's list once its runnable
 * returns. Periodic tagged tasks stay recorded until cancel(tag). Untagged tasks are scheduled
 * unwrapped and never recorded, so only their returned Future can stop them.
 */
package com.qualefen.coreservice.utils;

import com.qualefen.coreservice.client.Invoker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide scheduler on a 5-thread pool. Tasks submitted with a non-null tag are grouped so
 * they can be cancelled together. The tag map is a plain HashMap and is touched both from callers
 * and from pool threads, always under the instance's lock.
 */
public class DelayTask {
    /**
     * Created eagerly when the class loads, so every static method shares one pool and one tag
     * map.
     */
    private static DelayTask mInstance = new DelayTask();
    private ScheduledExecutorService mExecutor = Executors.newScheduledThreadPool(5);
    /**
     * Tags are matched by their equals and hashCode. Each list keeps scheduling order, and a tag's
     * entry is dropped once its list empties.
     */
    private HashMap<Object, List<Future>> mTasks = new HashMap<>();

    private DelayTask() {}

    private static class DelayRunnable implements Runnable {
        private final Object tag;
        private final Runnable runnable;
        /**
         * Set by the one-shot tagged overloads after scheduling. The periodic overload never sets
         * it, so the self-cancel at the end of run returns early and the repetition continues.
         */
        private Future future;

        private DelayRunnable(Object tag, Runnable runnable) {
            this.tag = tag;
            this.runnable = runnable;
        }

        @Override
        public void run() {
            if (runnable == null) {
                return;
            }
            // For an Invoker tag, the runner holds the invoker's monitor across both the isAlive
            // check and the run. Other code synchronizing on that invoker therefore cannot slip in
            // between them. When the invoker is not alive, the work is skipped but the future is
            // still removed.
            if (tag instanceof Invoker) {
                Invoker invoker = (Invoker) tag;
                synchronized (tag) {
                    if (invoker.isAlive()) //确保未被释放
                    {
                        runnable.run();
                    }
                }
            } else {
                runnable.run();
            }
            // Reached only when the runnable returns normally; if it throws, its future stays in
            // the tag's list.
            DelayTask.cancel(tag, future);
        }

        void setFuture(Future future) {
            this.future = future;
        }
    }

    private Future submit(Object tag, Runnable runnable, long delay, TimeUnit unit) {
        Future future = mExecutor.schedule(runnable, delay, unit);
        // Recording happens after schedule returns, so a zero-delay task can start before its
        // Future is listed.
        addTask(tag, future);
        return future;
    }

    private Future submit(Object tag, Runnable runnable, long delay, long period, TimeUnit unit) {
        // Runs at delay, delay+period, and so on; for example delay 0 and period 1000 run at 0,
        // 1000, 2000 ms.
        Future future = mExecutor.scheduleAtFixedRate(runnable, delay, period, unit);
        addTask(tag, future);
        return future;
    }

    /**
     * A null tag is not tracked at all. Otherwise the future is appended to the tag's list, which
     * is created on first use.
     */
    private synchronized void addTask(Object tag, Future future) {
        if (tag == null) {
            return;
        }

        if (mTasks.containsKey(tag)) {
            List<Future> futures = mTasks.get(tag);
            futures.add(future);
        } else {
            List<Future> futures = new ArrayList<>();
            futures.add(future);
            mTasks.put(tag, futures);
        }
    }

    /**
     * Interrupts every listed future that has not finished and then drops the tag. An unknown tag
     * does nothing.
     */
    public synchronized void cancelTask(Object tag) {
        List<Future> futures = mTasks.get(tag);
        if(futures == null){
            return;
        }
        for(Future future : futures){
            if (future != null && !future.isCancelled() && !future.isDone()) {
                future.cancel(true);
            }
        }
        mTasks.remove(tag);
    }

    /**
     * Removes just this future and drops the tag once its list is empty; an unknown tag leaves the
     * future uncancelled.
     */
    public synchronized void cancelTask(Object tag, Future future) {
        List<Future> futures = mTasks.get(tag);
        if(futures == null){
            return;
        }
        future.cancel(true);
        futures.remove(future);
        if(futures.isEmpty()){
            mTasks.remove(tag);
        }
    }

    /**
     * Passes the raw runnable with no wrapper, so there is no invoker check and no tag grouping.
     */
    public static Future submit(Runnable runnable) {
        return mInstance.submit(null, runnable, 0, TimeUnit.MILLISECONDS);
    }

    public static Future submit(Object tag, Runnable runnable) {
        DelayRunnable delayRunnable = new DelayRunnable(tag, runnable);
        Future future = mInstance.submit(tag, delayRunnable, 0, TimeUnit.MILLISECONDS);
        // Attached after scheduling so that run can later remove exactly this future from the
        // tag's list.
        delayRunnable.setFuture(future);
        return future;
    }

    public static Future submit(Runnable runnable, long delay) {
        return mInstance.submit(null, runnable, delay, TimeUnit.MILLISECONDS);
    }

    public static Future submit(Object tag, Runnable runnable, long delay) {
        DelayRunnable delayRunnable = new DelayRunnable(tag, runnable);
        Future future = mInstance.submit(tag, delayRunnable, delay, TimeUnit.MILLISECONDS);
        delayRunnable.setFuture(future);
        return future;
    }

    public static Future submit(Runnable runnable, long delay, long period) {
        return mInstance.submit(null, runnable, delay, period, TimeUnit.MILLISECONDS);
    }

    public static Future submit(Object tag, Runnable runnable, long delay, long period) {
        DelayRunnable delayRunnable = new DelayRunnable(tag, runnable);
        return mInstance.submit(tag, delayRunnable, delay, period, TimeUnit.MILLISECONDS);
    }

    /**
     * Takes the class lock, and cancelTask then takes the instance lock inside it.
     */
    public synchronized static void cancel(Object tag) {
        mInstance.cancelTask(tag);
    }

    private synchronized static void cancel(Object tag, Future future) {
        if (future == null) {
            return;
        }
        mInstance.cancelTask(tag, future);
    }
}
