/*
 * Turns a Java crash into a serialized report. The throwable and its cause chain are trimmed and
 * rendered as nested JSON. That JSON, with app details from the extras, goes to PublicWriter, and
 * the record it returns is written to the stream as bytes. One trimming strategy is built per
 * writer and reused for every throwable in the chain.
 */
package com.qualefen.base.upload.writer;

import android.os.Bundle;

import com.qualefen.base.protocol.nano.DataManager;
import com.qualefen.base.protocol.nano.MessageNano;
import com.qualefen.base.upload.data.MiddleOutFallbackStrategy;
import com.qualefen.base.upload.data.RemoveRepeatsStrategy;
import com.qualefen.base.upload.data.StackTraceTrimmingStrategy;
import com.qualefen.base.upload.data.TrimmedThrowableData;
import com.qualefen.base.writer.IEventWriter;
import com.qualefen.base.writer.PublicWriter;

import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

class FatalWriter implements IEventWriter {

    private String mSessionId;

    private Thread mThread;

    private Throwable mThrowable;

    /**
     * Shared by the top-level throwable and each cause, so every level is trimmed by the same
     * rules.
     */
    private StackTraceTrimmingStrategy stackTraceTrimmingStrategy;

    private Bundle mExtras;

    public FatalWriter(String sessionId, Thread thread, Throwable ex, Bundle extras) {
        mThread = thread;
        mSessionId = sessionId;
        mThrowable = ex;
        this.mExtras = extras;
        //int, max length of the result
        //RemoveRepeatsStrategy, method to remove duplicate lines
        stackTraceTrimmingStrategy =
                new MiddleOutFallbackStrategy(1024,
                        new RemoveRepeatsStrategy(10));

    }

    @Override
    public void write(FileOutputStream output) throws Exception {

        TrimmedThrowableData trimmedEx = new TrimmedThrowableData(mThrowable, stackTraceTrimmingStrategy);

        JSONObject text = parseThrowableData(trimmedEx);

        // Without extras, collapse and source type both default to 1, the source to an empty
        // string and the time to now.
        int collapse = mExtras == null ? 1 : mExtras.getInt("key_collapse", 1);
        int sourceType = mExtras == null ? 1 : mExtras.getInt("key_source_type", 1);
        String source = mExtras == null ? "" : mExtras.getString("key_source", "");
        long ctime = mExtras == null ? System.currentTimeMillis() : mExtras.getLong("key_ctime", System.currentTimeMillis());
        String appName = mExtras == null ? "" : mExtras.getString("key_app_name","");
        String appPackage = mExtras == null ? "" : mExtras.getString("key_package_name", "");
        String appVersion = mExtras == null ? "" : mExtras.getString("key_app_version", "");
        String cosLogUrl = mExtras == null? "" : mExtras.getString("key_cos_log_url", "");

        // The trimmed class name fills the class field, and the whole JSON, causes included,
        // becomes the message text.
        DataManager.ReportData reportData = PublicWriter.writePublic(mSessionId, appName, appPackage, appVersion,
                trimmedEx.className, text.toString(), 1, collapse, source, sourceType, ctime, "", cosLogUrl);

        byte[] sBody = MessageNano.toByteArray(reportData);

        output.write(sBody);

    }

    /**
     * Builds one JSON level holding the thread name, class, message and a CrashStackMsg array with
     * one object per kept stack frame. A non-null cause is rendered by a recursive call and nested
     * under CrashCause. For example, A caused by B caused by C gives three nested objects.
     */
    private JSONObject parseThrowableData(TrimmedThrowableData trimmedEx) throws Exception {
        JSONObject text = new JSONObject();
        // The thread name is repeated at every cause level, and a null thread is recorded as
        // unknown.
        text.put("CrashThreadName", mThread == null? "unknown" : mThread.getName());
        text.put("CrashClassName", trimmedEx.className);
        text.put("CrashMessage", trimmedEx.localizedMessage);

        JSONArray stack = new JSONArray();
        for (StackTraceElement traceElement : trimmedEx.stacktrace) {
            JSONObject trace = new JSONObject();
            trace.put("StackClassName", traceElement.getClassName());
            trace.put("StackMethodName", traceElement.getMethodName());
            trace.put("StackFileName", traceElement.getFileName());
            trace.put("StackLineNumber", traceElement.getLineNumber());

            stack.put(trace);
        }
        text.put("CrashStackMsg", stack);

        // The cause is read from the throwable held in the trimmed data, not from the trimmed
        // frames.
        Throwable cause = trimmedEx.throwable.getCause();
        if (cause != null) {
            TrimmedThrowableData causeEx =
                    new TrimmedThrowableData(cause, stackTraceTrimmingStrategy);
            JSONObject causeJson = parseThrowableData(causeEx);
            text.put("CrashCause", causeJson);
        }

        return text;
    }
}
