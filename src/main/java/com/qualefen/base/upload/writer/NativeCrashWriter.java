/*
 * Packs native crash details supplied through the extras into a report. The abi, thread info,
 * backtrace and native info become a JSON object sent as the message text. The resulting record is
 * written to the stream as bytes. Every value placed in the report comes from the Bundle or from a
 * default.
 */
package com.qualefen.base.upload.writer;

import android.os.Bundle;

import com.qualefen.base.protocol.nano.DataManager;
import com.qualefen.base.protocol.nano.MessageNano;
import com.qualefen.base.writer.IEventWriter;
import com.qualefen.base.writer.PublicWriter;

import java.io.FileOutputStream;

import org.json.JSONObject;

public class NativeCrashWriter implements IEventWriter{

    private String mSessionId;

    private Thread mThread;

    private Bundle mExtras;

    public NativeCrashWriter(String sessionId, Thread thread, Bundle extras) {
        mThread = thread;
        mSessionId = sessionId;
        mExtras = extras;
    }

    @Override
    public void write(FileOutputStream output) throws Exception {
        JSONObject text = new JSONObject();

        // Collapse defaults to 2 here, where the Java crash writer uses 1; the other defaults
        // match.
        int collapse = mExtras == null ? 2 : mExtras.getInt("key_collapse", 2);
        int sourceType = mExtras == null ? 1 : mExtras.getInt("key_source_type", 1);
        String source = mExtras == null ? "" : mExtras.getString("key_source", "");
        long ctime = mExtras == null ? System.currentTimeMillis() : mExtras.getLong("key_ctime", System.currentTimeMillis());
        // The class name is read from the class_name extra, not from a throwable, and is empty
        // when absent.
        String className = mExtras == null ? "" : mExtras.getString("class_name", "");

        String abi = mExtras == null ? "" : mExtras.getString("abi","");
        String native_info  = mExtras == null ? "" : mExtras.getString("native_info", "");
        String thread_info = mExtras == null ? "" : mExtras.getString("thread_info", "");
        String backtrace = mExtras == null ? "" : mExtras.getString("backtrace", "");


        // Each field is stored as a string, so missing native data shows up as empty strings, not
        // absent keys.
        text.put("abi",abi);
        text.put("thread_info", thread_info);
        text.put("backtrace",backtrace);
        text.put("native_info",native_info);

        String appName = mExtras == null? "" : mExtras.getString("key_app_name","");
        String appPackage = mExtras == null? "" : mExtras.getString("key_package_name", "");
        String appVersion = mExtras == null? "" : mExtras.getString("key_app_version", "");
        String cosLogUrl = mExtras == null? "" : mExtras.getString("key_cos_log_url", "");

        DataManager.ReportData reportData = PublicWriter.writePublic(mSessionId, appName, appPackage, appVersion,
                className, text.toString(), 1, collapse, source, sourceType, ctime, "", cosLogUrl);

        byte[] sBody = MessageNano.toByteArray(reportData);

        output.write(sBody);
    }

}
