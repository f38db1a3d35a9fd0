/*
 * Copies an ANR trace file into the app's files directory under the session id, then writes a
 * serialized report for it into the given stream. The copy first goes to a temporary name and is
 * then renamed. The report is written, and the source trace deleted, only when both the copy and
 * the rename succeed.
 */
package com.qualefen.base.upload.writer;

import android.content.Context;
import android.os.Bundle;

import com.qualefen.base.protocol.nano.DataManager;
import com.qualefen.base.protocol.nano.MessageNano;
import com.qualefen.base.util.FileUtils;
import com.qualefen.base.util.Logger;
import com.qualefen.base.writer.IEventWriter;
import com.qualefen.base.writer.PublicWriter;

import java.io.File;
import java.io.FileOutputStream;

class AnrWriter implements IEventWriter {

    private String mSessionId;

    private String mPath;

    /**
     * Passed to writePublic in the slot where the fatal and native writers pass an empty string.
     */
    private String mCosAnrUrl;

    private Context mContext;

    private String mReason;

    private Bundle mExtras;

    public AnrWriter(String sessionId, String path, String cosAnrUrl,String msg,Context context,Bundle extras) {
        mSessionId = sessionId;
        mPath = path;
        mCosAnrUrl = cosAnrUrl;
        mReason = msg;
        mContext = context;
        mExtras = extras;
    }

    @Override
    public void write(FileOutputStream output) throws Exception {
        File anrFile = new File(mPath);
        // Copying to a temporary name and renaming afterwards means a partly copied file never
        // carries the final .anr name.
        File tmpFile = new File(mContext.getFilesDir(), mSessionId + ".anr_temp");
        File newFile = new File(mContext.getFilesDir(), mSessionId + ".anr");

        boolean isReady = FileUtils.copyFile(anrFile, tmpFile);

        if (isReady) {
            boolean success = FileUtils.renameTempFile(tmpFile, newFile);
            Logger.d("AnrWriter","write anr file: " + success);

            if (success) {
                // With no extras, every field falls back to an empty string or the current time,
                // so a null Bundle still gives a complete report.
                String appName = mExtras == null? "" : mExtras.getString("key_app_name","");
                String appPackage = mExtras == null? "" : mExtras.getString("key_package_name", "");
                String appVersion = mExtras == null? "" : mExtras.getString("key_app_version","");
                long ctime = mExtras == null? System.currentTimeMillis() : mExtras.getLong("key_ctime", System.currentTimeMillis());
                String cosLogUrl = mExtras == null? "" : mExtras.getString("key_cos_log_url", "");

                DataManager.ReportData reportData = PublicWriter.writePublic(mSessionId, appName, appPackage, appVersion,
                        "", mReason, 2, 1, "", 0, ctime, mCosAnrUrl, cosLogUrl);

                byte[] sBody = MessageNano.toByteArray(reportData);

                output.write(sBody);

                // The source trace is removed only after its report bytes are written. If the
                // copy, rename or write fails, it stays in place.
                anrFile.delete();
            }
        }

    }
}
