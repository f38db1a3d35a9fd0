/*
 * Wraps the app Context and a background worker, and after init() passes crash, native crash, API,
 * ANR and performance events to one controller. The constructor wraps the given context using the
 * fixed identifier and the relative storage path, and init() builds the file store on that same
 * path. init() must run before any log method, because each log method dereferences the controller
 * that init() creates; calling one earlier throws NullPointerException.
 */
package com.qualefen.base.upload;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.qualefen.base.network.DefaultHttpRequestFactory;
import com.qualefen.base.network.HttpRequestFactory;
import com.qualefen.base.util.BackgroundWorker;
import com.qualefen.base.util.ExecutorUtils;
import com.qualefen.base.util.FileStore;
import com.qualefen.base.util.FileStoreImpl;
import com.qualefen.base.util.Logger;
import com.qualefen.base.util.SystemUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;

public class CrashlyticsCore {

    public static final String TAG = "CrashlyticsCore";

    public static final String ROOT_DIR = ".OrionHawk";

    private BackgroundWorker backgroundWorker;
    private HttpRequestFactory httpRequestFactory;
    private CrashlyticsController controller;
    private Context context;

    public CrashlyticsCore (Context context) {
        // The executor built here backs the background worker, which is later handed to the
        // controller.
        this(context, ExecutorUtils.buildSingleThreadExecutorService());
    }

    CrashlyticsCore(Context context, ExecutorService crashHandlerExcutor) {
        // getIdentifier() and getPath() are called while the object is still being constructed, so
        // an override in a subclass would run before that subclass's fields are set.
        this.context = new OrionContext(context, getIdentifier(), getPath());
        backgroundWorker = new BackgroundWorker(crashHandlerExcutor);
    }

    public void init() {
        final FileStore fileStore = new FileStoreImpl(getContext(), getPath());
        httpRequestFactory = new DefaultHttpRequestFactory();
        // The controller shares this core's background worker and receives the new request factory
        // and file store.
        controller = new CrashlyticsController(this, backgroundWorker, httpRequestFactory,fileStore);

        // Wiring comes first, then app info is refreshed, then leftover temp files are cleaned.
        controller.updateAppInfo();
        controller.cleanInvalidTempFiles();
    }

    public Context getContext() {
        return this.context;
    }

    public String getPath() {
        // The path is relative: the root dir, the platform separator, then the identifier ("/" on
        // Android).
        return ROOT_DIR + File.separator + getIdentifier();
    }

    public String getIdentifier() {
        return "com.cmcm.orionbase.crashlytics-core";
    }

    public void logCrash(Thread thread, Throwable throwable, Bundle info) {
        // The controller records the event first; the logging that follows doesn't affect what is
        // stored.
        controller.logCrash(thread, throwable, info);
        Logger.d("logCrash", throwable);
        Log.e(Logger.TAG, "memeory info: \n" + SystemUtils.getMemInfo());
    }

    public void logNativeCrash(Thread thread, Bundle info) {
        controller.logNativeCrash(thread, info);
        Logger.d("logNativeCrash", info);
    }

    public void logApi(int type, String url, String method, Bundle info) {
        controller.logApi(type, url, method, info);
        Logger.d(url + ":" + method);
    }

    public void logAnr(String traceFile, String traceString, String type,
                       Bundle info) {
        controller.logAnr(traceFile, traceString, type, info);
    }

    public void logPerformance(String traceFile, int exitStatus, boolean onActivityToForegroundToBackground,
                               Bundle info) {
        controller.logPerformance(traceFile, exitStatus, onActivityToForegroundToBackground, info);
    }

}
