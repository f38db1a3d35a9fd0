/*
 * Base class for a hardware service that the app hands to the core service, which then calls
 * mount, inspect, reset, upgrade and command methods on it over binder. Each final binder method
 * wraps one abstract on* hook, clears the caller's binder identity for the duration and gives any
 * exception to BinderExceptionHandler rather than letting it reach the caller. mount runs onMount
 * once and caches its command list. Inspect, reset and both command paths run their hooks only
 * while isEnable holds; upgrade always runs.
 */
package com.qualefen.coreservice.client.hardware;

import android.os.Binder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.qualefen.coreservice.IHWService;
import com.qualefen.coreservice.IInspectCallBack;
import com.qualefen.coreservice.bean.Command;
import com.qualefen.coreservice.client.exception.BinderExceptionHandler;
import com.qualefen.coreservice.config.ServiceConfig;

import java.util.List;

public abstract class HWService extends IHWService.Stub {

    /**
     * Taken from the runtime class, so logs carry the concrete subclass name.
     */
    private final String TAG = getClass().getSimpleName();

    private List<Command> commands;

    private ServiceConfig config;

    /**
     * Set only after onMount returns normally; if onMount throws, it stays false, the next mount
     * runs onMount again, and the failed call returns the earlier commands value, null on a first
     * attempt.
     */
    private volatile boolean isMounted = false;

    @Override
    public final List<Command> mount(String serviceName, final ServiceConfig config) throws RemoteException {
        // Later mount calls ignore their new name and config and return the list cached from the
        // first successful mount.
        if (isMounted) {
            return this.commands;
        }

        // Hook code runs under this process's identity rather than the caller's; the finally block
        // restores it on every exit path, including returns and handled exceptions.
        long identity = Binder.clearCallingIdentity();
        try {
            // Assigned before onMount runs, so the config stays stored even when onMount throws.
            this.config = config;

            commands = onMount(serviceName, config);

            isMounted = true;
        } catch (Exception e) {
            BinderExceptionHandler.handle(e);
        } finally {
            Binder.restoreCallingIdentity(identity);
        }
        return commands;
    }

    @Override
    public abstract String getBoardName() throws RemoteException;

    @Override
    public abstract String getVersion(String parts) throws RemoteException;

    @Override
    public abstract boolean isNeedUpgrade(String parts, String version) throws RemoteException;

    @Override
    public final void startInspect(final IInspectCallBack callback) throws RemoteException {
        long identity = Binder.clearCallingIdentity();
        try {
            if (isEnable()) {
                onInspectStart(callback);
            } else {
                Log.d(TAG, "Service is disabled : start inspect");
            }
        } catch (Exception e) {
            BinderExceptionHandler.handle(e);
        } finally {
            Binder.restoreCallingIdentity(identity);
        }
    }

    @Override
    public final void reset() throws RemoteException {
        long identity = Binder.clearCallingIdentity();
        try {
            if (isEnable()) {
                onReset();
            } else {
                Log.d(TAG, "Service is disabled : reset");
            }
        } catch (Exception e) {
            BinderExceptionHandler.handle(e);
        } finally {
            Binder.restoreCallingIdentity(identity);
        }
    }

    @Override
    public final void startUpgrade(String parts, String path) throws RemoteException {
        long identity = Binder.clearCallingIdentity();
        try {
            // Not gated by isEnable, and the boolean result of onUpgrade is discarded.
            onUpgrade(parts, path);
        } catch (Exception e) {
            BinderExceptionHandler.handle(e);
        } finally {
            Binder.restoreCallingIdentity(identity);
        }
    }

    @Override
    public final String exeSyncCommand(String cmdType, String param, String language) throws RemoteException {
        long identity = Binder.clearCallingIdentity();
        try {
            if (isEnable()) {
                Log.d(TAG, "Exe sync command : " + cmdType + "  " + param);
                // The finally block restores the identity before this value reaches the caller.
                return onSyncCommand(cmdType, param, language);
            } else {
                Log.d(TAG, "Service is disabled : " + cmdType + "  " + param);
            }
        } catch (Exception e) {
            BinderExceptionHandler.handle(e);
        } finally {
            Binder.restoreCallingIdentity(identity);
        }
        // Reached when the service is disabled or the hook threw, so null covers both cases.
        return null;
    }

    @Override
    public final void exeAsyncCommand(String cmdType, String param, String language) throws RemoteException {
        long identity = Binder.clearCallingIdentity();
        try {
            if (isEnable()) {
                // A null or empty type is rejected here; the sync path has no such check and hands
                // any type to onSyncCommand.
                if (!TextUtils.isEmpty(cmdType)) {
                    Log.d(TAG, "Exe async command : " + cmdType + "  " + param);
                    onAsyncCommand(cmdType, param, language);
                } else {
                    Log.d(TAG, "Invalid  command type");
                }
            } else {
                Log.d(TAG, "Service is disabled : " + cmdType + "  " + param);
            }
        } catch (Exception e) {
            BinderExceptionHandler.handle(e);
        } finally {
            Binder.restoreCallingIdentity(identity);
        }
    }

    private boolean isEnable() {
        // True before mount, when config is still null, and also after a mount that passed a null
        // config; otherwise the config decides.
        return config == null || config.isEnable();
    }

    /**
     * The returned list becomes the cached answer for every later mount call.
     */
    public abstract List<Command> onMount(String serviceName, ServiceConfig config);

    public abstract void onInspectStart(IInspectCallBack callBack);

    public abstract void onReset();

    public abstract boolean onUpgrade(String parts, String path);

    public abstract String onSyncCommand(String cmdType, String param, String language);

    public abstract void onAsyncCommand(String cmdType, String param, String language);

    /**
     * Default for subclasses that do not override it: the request is refused.
     */
    @Override
    public boolean startStatusSocket(String cmdType, int socketPort) throws RemoteException {
        return false;
    }

    @Override
    public boolean closeStatusSocket(String cmdType, int socketPort) throws RemoteException {
        return false;
    }

    @Override
    public int getHWStatus() throws RemoteException {
        // Default status returned when a subclass does not override it.
        return 2;
    }

    @Override
    public void switchAppControl(String pkg, String activity) {
    }

    @Override
    public void setLanguage(String language) {
    }
}
