package com.qualefen.base.cpumemory;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.qualefen.base.cpumemory.aidl.ICpuFreMonitorCallback;
import com.qualefen.base.cpumemory.aidl.IInterface;
import com.qualefen.base.cpumemory.aidl.ITempMonitorCallback;
import com.qualefen.base.listener.ICpuFreMonitorListener;
import com.qualefen.base.listener.ITempMonitorListener;

/**
 * Binds to a monitor service in another package over AIDL and forwards its CPU frequency and
 * temperature readings to local listeners. One shared instance holds the binding and the listeners
 * set so far, for each (re)connection to register.
 */
public class CPUFreTempMonitorClient implements ServiceConnection {

    private Context mContext;
    private IInterface mInterface;
    private ICpuFreMonitorListener mICpuFreMonitorListener;
    private ITempMonitorListener mITempMonitorListener;

    /**
     * The instance is created lazily, on first call, by the holder class, so it is created once
     * without explicit locking.
     */
    public static CPUFreTempMonitorClient getInstance(){
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final CPUFreTempMonitorClient INSTANCE = new CPUFreTempMonitorClient();
    }

    /**
     * A null context is ignored and nothing is bound. The application context is kept so the
     * binding does not hold an Activity. Each call binds again using this same object as the
     * connection.
     */
    public void start (Context context){
        if (context == null) return;
        this.mContext = context.getApplicationContext();
        Intent intent = new Intent();
        // The intent is made explicit by its action plus the target package, which bindService
        // requires for a service intent.
        intent.setAction("android.service.aidl.CPUFreTempMonitorService");
        intent.setPackage("com.qualefen.coreservice");
        mContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // onServiceConnected runs on the main thread once the binding is ready. Until then
        // mInterface is null, and the setters only store their listener.
        mInterface = IInterface.Stub.asInterface(iBinder);
        // Re-register the stored listeners on the new binder
        if (mICpuFreMonitorListener != null){
            setCpuFreMonitorListener(mICpuFreMonitorListener);
        }
        if (mITempMonitorListener != null){
            setTempMonitorListener(mITempMonitorListener);
        }
    }

    /**
     * The old binder is dropped, so until the service connects again the setters only store their
     * listener, and onServiceConnected registers it on the new binder.
     */
    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        mInterface = null;
    }

    /**
     * Before the service is bound, this stores the listener for onServiceConnected to register
     * later. Once bound, it also stores the listener, so a reconnect registers it again, then wraps
     * it in a new binder stub and registers it. A null listener is dropped when unbound. When
     * bound, it still registers a stub, which then ignores every reading.
     */
    public void setCpuFreMonitorListener(ICpuFreMonitorListener cpuFreMonitorListener){
        if (mInterface != null){
            mICpuFreMonitorListener = cpuFreMonitorListener;
            try {
                mInterface.setCpuMonitorCallback(new ICpuFreMonitorCallback.Stub() {
                    @Override
                    public void cpuFreMonitor(String cpuFre) throws RemoteException {
                        // The callback runs on a binder thread, not the main thread, so the
                        // listener must handle that itself.
                        if (cpuFreMonitorListener != null){
                            cpuFreMonitorListener.cpuFreMonitor(cpuFre);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            if (cpuFreMonitorListener != null){
                mICpuFreMonitorListener = cpuFreMonitorListener;
            }
        }
    }

    /**
     * Follows the same rules as setCpuFreMonitorListener, applied to temperature readings.
     */
    public void setTempMonitorListener(ITempMonitorListener tempMonitorListnenr){
        if (mInterface != null){
            mITempMonitorListener = tempMonitorListnenr;
            try {
                mInterface.setTempMonitorCallback(new ITempMonitorCallback.Stub() {
                    @Override
                    public void tempMonitor(String temp) throws RemoteException {
                        if (tempMonitorListnenr != null){
                            tempMonitorListnenr.tempMonitor(temp);
                        }
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }else {
            if (tempMonitorListnenr != null){
                mITempMonitorListener = tempMonitorListnenr;
            }
        }
    }
}
