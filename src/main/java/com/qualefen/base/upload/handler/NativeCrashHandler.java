package com.qualefen.base.upload.handler;

import android.content.Context;
import android.os.Bundle;

import com.qualefen.base.network.HttpRequestFactory;
import com.qualefen.base.upload.CrashlyticsController;
import com.qualefen.base.upload.CrashlyticsCore;
import com.qualefen.base.upload.writer.EventWriterFactory;
import com.qualefen.base.util.BackgroundWorker;
import com.qualefen.base.util.FileUtils;
import com.qualefen.base.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * Handles a native crash described only by a Bundle, following the same write, rename and send
 * flow as the Java handler. handle() logs on the caller's thread and then queues a task on the
 * background worker. Under the controller lock, that task opens a session and writes the crash
 * data only when extras is non-null. It renames ".native_crash_temp" to ".native", then sends the
 * report and submits all reports through the controller.
 */
public class NativeCrashHandler extends AHandler {

    // file name is a 35-character session id followed by the extension
    @Override
    public boolean acceptFile(String filename) {
        // ".native" has 7 characters, so matching names are exactly 42 characters long.
        return filename.length() == 35 + ".native".length() && filename.endsWith(".native");
    }

    @Override
    public boolean acceptCacheFile(String filename) {
        // ".native_cache" has 13 characters, so matching names are exactly 48 characters long.
        return filename.length() == 35 + ".native_cache".length() && filename.endsWith(".native_cache");
    }

    @Override
    protected int maxSessionCount() {
        // Cap handed to the capping utilities; complete and cached native files both count toward
        // it.
        return 20;
    }


    public NativeCrashHandler(Context context, BackgroundWorker backgroundWorker, File filesDir,
                              HttpRequestFactory httpRequestFactory, CrashlyticsController controller) {
        super(context, backgroundWorker, filesDir, httpRequestFactory, controller);
    }


    public void handle(final Thread thread, final Bundle extras) {
        // This logs on the calling thread before queueing, unlike the Java handler, which logs
        // inside the task.
        Logger.d("Crashlytics is handling uncaught native exception\"" + "\" from thread " + (thread == null ? "unknown" : thread.getName()));

        mBackgroundWorker.submit(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                synchronized(mController) {
                    doOpenSession();

                    // With null extras no file is written, and the send step falls back to
                    // whatever mFile an earlier call left.
                    if (extras != null) {
                        writeNativeCrash(thread,extras);
                    }

                    sendSessionReport();

                    mController.submitAllReports(0.0f);

                    return null;
                }
            }
        });
    }

    private void writeNativeCrash(final Thread thread, final Bundle extras) {
        try {
            final String curSessionId = getCurrentSessionId();
            if (curSessionId == null) {
                Logger.w("Tried to write a native crash while no session was open.", (Object) null);
                return;
            }

            // The temp name matches neither acceptFile nor acceptCacheFile, so it is never trimmed
            // or listed as complete.
            writeFile(curSessionId, ".native_crash_temp", new FileOutputStreamWriteAction() {
                @Override
                public void writeTo(FileOutputStream fos) throws Exception {
                    EventWriterFactory.createNativeCrashWriter(sessionId ,thread,extras).write(fos);
                }
            });

            File file = new File(mFilesDir, curSessionId + ".native_crash_temp");
            // The rename result is only logged; a failed rename leaves the temp file in place.
            boolean status = FileUtils.renameTempFile(file, new File(mFilesDir , curSessionId + ".native"));
            Logger.d(CrashlyticsCore.TAG, "rename temp file is " + status);
        } catch (Exception e) {
            // Exceptions are caught so the queued task still reaches sendSessionReport and
            // submitAllReports.
            Logger.e(CrashlyticsCore.TAG, "An error occurred in the native crash logger", e);
        }
    }

}
