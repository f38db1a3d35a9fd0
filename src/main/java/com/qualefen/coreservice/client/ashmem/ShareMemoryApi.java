/*
 * Sends byte payloads to the core service through an anonymous shared-memory region and passes
 * through the service's descriptor and callback calls. onConnect fetches the service interface
 * from the binder pool into a volatile field that onDisconnect clears, and the other methods read
 * that field and do nothing, or return false or null, while it is null. writeToMemoryFile checks
 * the payload against available memory and queues a background task. That task copies the bytes
 * into a MemoryFile, hands a duplicate of its descriptor to the service, then closes both local
 * handles.
 */
package com.qualefen.coreservice.client.ashmem;

import android.content.Context;
import android.os.IBinder;
import android.os.MemoryFile;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Log;

import com.qualefen.coreservice.IRobotBinderPool;
import com.qualefen.coreservice.IShareMemoryApi;
import com.qualefen.coreservice.IShareMemoryCallback;
import com.qualefen.coreservice.client.BaseSubApi;
import com.qualefen.coreservice.utils.DelayTask;
import com.qualefen.coreservice.utils.ResUtils;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Method;

public class ShareMemoryApi extends BaseSubApi {

    private static final String TAG = ShareMemoryApi.class.getSimpleName();

    /**
     * Lazily created by getInstance, which returns the same object on every call once set.
     */
    private static ShareMemoryApi instance;

    /**
     * Written by onConnect and onDisconnect and read from the background write task, so volatile
     * makes each thread see the latest interface.
     */
    private volatile IShareMemoryApi iShareMemoryInterface;

    private static final String MEMORY_FILE_NAME = "Robot_Share_Memory";

    /**
     * Null until onConnect runs, yet writeToMemoryFile passes it to ResUtils regardless of
     * connection state.
     */
    private Context mContext = null;

    public ShareMemoryApi() {
        super();
        Log.i(TAG, "ShareMemoryApi create");
        startNewThread(TAG);
    }

    public static synchronized ShareMemoryApi getInstance() {
        if (instance == null) {
            instance = new ShareMemoryApi();
        }
        return instance;
    }

    @Override
    public void onConnect(IRobotBinderPool robotBinderPool, final Context context) {
        mContext = context;
        Log.d(TAG, "on connect");
        try {
            IBinder binder = robotBinderPool.queryBinder(12, null);
            iShareMemoryInterface = IShareMemoryApi.Stub.asInterface(binder);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDisconnect() {
        super.onDisconnect();
        Log.d(TAG, "on dis connect");
        // After this, the write, read and callback methods return false or null or do nothing
        // until the next onConnect.
        iShareMemoryInterface = null;
    }

    /**
     * 写数据到共享内存，数据在后台线程中写入
     *
     * @param bytes 写内存的字节数组
     */
    public boolean writeToMemoryFile(final byte[] bytes) {
        long availableMemory = ResUtils.getAvailableMemory(mContext);
        // The bound is two thirds of available memory, computed in long arithmetic with the
        // multiply first: with 10 bytes available, 20 / 3 gives 6, so a 7-byte array is rejected.
        // A null array takes the same rejecting branch.
        if (null != bytes && bytes.length <= 2 * availableMemory / 3) {
            if (null == iShareMemoryInterface) {
                Log.d(TAG, "writeToMemoryFile failed , iShareMemoryInterface is null");
                return false;
            }

            // True below means only that the task was queued; the result of writeBytes is
            // discarded, so a failed copy is never reported to the caller.
            DelayTask.submit(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "start writeBytes length :" + bytes.length / 1024 + "KB");
                    writeBytes(bytes);
                }
            });
            return true;
        } else {
            Log.e(TAG, "writeToMemoryFile failed or Memory is not enough, availableMemory : " + availableMemory / 1024 + " KB");
            return false;
        }
    }

    /**
     * 写内存方法
     *
     * @param bytes 需要写内存的字节数组
     */
    private boolean writeBytes(byte[] bytes) {
        // Locking on the tag string serializes writes, so two queued tasks never build and hand
        // over regions at the same time.
        synchronized (TAG) {
            MemoryFile memoryFile = null;
            ParcelFileDescriptor pfd = null;
            try {
                long start = System.currentTimeMillis();
                memoryFile = new MemoryFile(MEMORY_FILE_NAME, bytes.length);
                // Purging stays off: the service reads the region later through its duplicated
                // descriptor, and purged pages would read back as zeros.
                memoryFile.allowPurging(false);
                memoryFile.writeBytes(bytes, 0, 0, bytes.length);
                // MemoryFile exposes no public accessor for its descriptor here, so it is read
                // through reflection. Any failure lands in the catch below, which closes what was
                // opened, and the write is dropped.
                Method method = MemoryFile.class.getDeclaredMethod("getFileDescriptor");
                FileDescriptor fileDescriptor = (FileDescriptor) method.invoke(memoryFile);
                pfd = ParcelFileDescriptor.dup(fileDescriptor);
                // Checked again because a disconnect can happen while the task waits in the queue;
                // if it is null, the region is built and closed without being shared.
                if (iShareMemoryInterface != null) {
                    iShareMemoryInterface.setParcelFileDescriptor(pfd);
                }
                // The local descriptors can be closed right away because binder transfers a file
                // descriptor by duplicating it into the receiving process.
                closeMemoryFile(memoryFile, pfd);
                Log.d(TAG, "writeBytes cost time:" + (System.currentTimeMillis() - start));
            } catch (Exception e) {
                e.printStackTrace();
                // Either handle may still be null here, depending on which step threw;
                // closeMemoryFile skips null ones.
                closeMemoryFile(memoryFile, pfd);
                return false;
            }
        }
        return true;
    }

    /**
     * 关闭共享内存数据操作流
     *
     * @param memoryFile 共享内存的数据操作类
     * @param pfd        已传给服务端的内存文件描述符
     */
    private void closeMemoryFile(MemoryFile memoryFile, ParcelFileDescriptor pfd) {
        // The descriptor is closed first, and an IOException from it is printed without stopping
        // the MemoryFile close below.
        try {
            if (pfd != null) {
                pfd.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (memoryFile != null) {
            memoryFile.close();
        }
    }

    /**
     * 获取服务端数据操作流
     *
     * @return 内存文件描述符，未连接或失败时为null
     */
    public ParcelFileDescriptor getParcelFileDescriptor() {
        try {
            Log.d(TAG, "getParcelFileDescriptor: ");
            // Null is returned both when disconnected and when the remote call throws, so callers
            // must treat null as no descriptor.
            if (iShareMemoryInterface != null) {
                return iShareMemoryInterface.getParcelFileDescriptor();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 注册内存文件描述通知接口
     *
     * @param mCallback 内存文件描述通知接口
     */
    public void registerPfdListener(IShareMemoryCallback mCallback) {
        try {
            // A callback passed while disconnected is dropped, and onConnect does not register it
            // again.
            if (iShareMemoryInterface != null) {
                iShareMemoryInterface.registerCallback(mCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解注册内存文件描述通知接口
     *
     * @param mCallback 内存文件描述通知接口
     */
    public void unregisterPfdListener(IShareMemoryCallback mCallback) {
        try {
            if (iShareMemoryInterface != null) {
                iShareMemoryInterface.unregisterCallback(mCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startShare() {
        try {
            // With no null check, a call while disconnected throws a NullPointerException that the
            // catch swallows, making it a no-op.
            iShareMemoryInterface.startShare();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopShare() {
        try {
            // Same as startShare: while disconnected the exception is swallowed and nothing
            // happens.
            iShareMemoryInterface.stopShare();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
