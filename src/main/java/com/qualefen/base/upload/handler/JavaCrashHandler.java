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
 * Records an uncaught Java exception as a session file and starts its upload. handle() queues the
 * work on the background worker; there, under the controller lock, it opens a session, writes the
 * fatal event to a temp file, and renames it to the final ".crash" name. It then sends the session
 * report and asks the controller to submit all reports. The name checks expect a 35-character
 * session id plus the extension, and 20 is the cap passed to trimming.
 */
public class JavaCrashHandler extends AHandler {

    public JavaCrashHandler(Context context, BackgroundWorker backgroundWorker, File filesDir,
                            HttpRequestFactory httpRequestFactory, CrashlyticsController controller) {
        super(context, backgroundWorker, filesDir, httpRequestFactory, controller);
    }

    public void handle(final Thread thread, final Throwable ex, final Bundle extras) {
       mBackgroundWorker.submit(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Both handlers shown lock the same controller, so one crash's write, send and
                // submit never interleaves with another's.
                synchronized(mController) {
                    Logger.d("Crashlytics is handling uncaught exception\"" + ex + "\" from thread " + (thread == null ? "unknown" : thread.getName()));

                    // A new session for every crash gives each crash its own file name.
                    doOpenSession();

                    // With a null throwable nothing is written, but sendSessionReport still runs
                    // on whatever mFile an earlier call left.
                    if (ex != null) {
                        writeFatal(thread, ex,extras);
                    }

                    sendSessionReport();

                    mController.submitAllReports(0.0f);

                    return null;
                }
            }
        });
    }

    private void writeFatal(final Thread thread, final Throwable ex, final Bundle extras) {
        try {

            final String curSessionId = getCurrentSessionId();
            if (curSessionId == null) {
                Logger.e("Tried to write a fatal exception while no session was open.", (Object) null);
                return;
            }

            // Writing under a temp name first means neither filter ever matches a half-written
            // file, since they accept only ".crash" and ".crash_cache".
            writeFile(curSessionId, ".crash_temp", new FileOutputStreamWriteAction() {

                @Override
                public void writeTo(FileOutputStream fos) throws Exception {
                    EventWriterFactory.createFatalWriter(sessionId , thread, ex, extras).write(fos);
                }
            });
            File fileTemp = new File(mFilesDir, curSessionId + ".crash_temp");
            File fileDst = new File(mFilesDir, curSessionId + ".crash");
            // The rename result is only logged; a failed rename is not retried.
            boolean renameStat = FileUtils.renameTempFile(fileTemp,fileDst);
            Logger.d(CrashlyticsCore.TAG, "rename temp file is " + renameStat);
        } catch (Exception e) {
            // Every failure is caught here, so the background task still goes on to send and
            // submit.
            Logger.e(CrashlyticsCore.TAG, "An error occurred in the fatal exception logger", e);
        }
    }

    // file name is a 35-character session id followed by the extension
    @Override
    public boolean acceptFile(String filename) {
        // ".crash" has 6 characters, so matching names are exactly 41 characters long.
        return filename.length() == 35 + ".crash".length() && filename.endsWith(".crash");
    }

    @Override
    public boolean acceptCacheFile(String filename) {
        // ".crash_cache" has 12 characters, so matching names are exactly 47 characters long.
        return filename.length() == 35 + ".crash_cache".length() && filename.endsWith(".crash_cache");
    }

    @Override
    public int maxSessionCount() {
        return 20;
    }
}
