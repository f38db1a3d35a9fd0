/*
 * Base for handlers that write one event per session into a files directory, cap how many such
 * files are kept, and upload the newest one. Subclasses decide which names count as complete
 * (acceptFile) and as cached (acceptCacheFile), and how many to keep; the three filters and the
 * trim methods are built on those answers. A run opens a session with doOpenSession, writes
 * through writeFile, which records its target in mFile, and then calls sendSessionReport, which
 * reads mFile to pick trimming, report type and whether to send. Because sessionId and mFile are
 * instance state shared by these calls, the subclasses shown run that sequence inside
 * synchronized(mController).
 */
package com.qualefen.base.upload.handler;

import android.content.Context;

import com.qualefen.base.config.Constants;
import com.qualefen.base.network.HttpRequestFactory;
import com.qualefen.base.report.ANRReport;
import com.qualefen.base.report.CompositeCreateReportSpiCall;
import com.qualefen.base.report.CreateReportSpiCall;
import com.qualefen.base.report.DefaultCreateReportSpiCall;
import com.qualefen.base.report.Report;
import com.qualefen.base.report.ReportUploader;
import com.qualefen.base.report.SessionReport;
import com.qualefen.base.upload.CrashlyticsController;
import com.qualefen.base.upload.CrashlyticsCore;
import com.qualefen.base.util.BackgroundWorker;
import com.qualefen.base.util.CLSUUID;
import com.qualefen.base.util.CommonUtils;
import com.qualefen.base.util.LocalUtils;
import com.qualefen.base.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public abstract class AHandler {

    /**
     * Stays null until doOpenSession assigns a fresh id; each call replaces the previous one.
     */
    protected String sessionId = null;

    protected final Context mContext;
    /**
     * The last file targeted by writeFile, kept across runs until the next write replaces it.
     */
    protected File mFile;
    protected final File mFilesDir;
    protected final HttpRequestFactory mHttpRequestFactory;
    protected final BackgroundWorker mBackgroundWorker;

    protected CrashlyticsController mController;

    private final FilenameFilter SESSION_FILE_FILTER = new FilenameFilter() {
        public boolean accept(File dir, String filename) {
            return acceptFile(filename) ;
        }
    };

    private final FilenameFilter SESSION_CACHE_FILE_FILTER = new FilenameFilter() {
        public boolean accept(File dir, String filename) {
            return acceptCacheFile(filename) ;
        }
    };

    /**
     * Accepts both complete and cached names, so both kinds count against maxSessionCount when
     * trimming.
     */
    private final FilenameFilter SESSION_ALL_FILE_FILTER = new FilenameFilter() {
        public boolean accept(File dir, String filename) {
            return acceptCacheFile(filename) || acceptFile(filename);
        }
    };

    public interface FileOutputStreamWriteAction {
        void writeTo(FileOutputStream fos) throws Exception;
    }

    abstract protected int maxSessionCount();
    abstract protected boolean acceptFile(String filename) ;
    abstract protected boolean acceptCacheFile(String filename) ;

    public AHandler(Context context, BackgroundWorker backgroundWorker, File filesDir,
                    HttpRequestFactory httpRequestFactory, CrashlyticsController controller) {
        mBackgroundWorker = backgroundWorker;
        mFilesDir = filesDir;
        mHttpRequestFactory = httpRequestFactory;
        this.mContext = context;
        this.mController = controller;
    }

    /**
     * Plain lexicographic order of file names, passed to the capping utilities.
     */
    static final Comparator<File> SMALLEST_FILE_NAME_FIRST = new Comparator<File>() {
        public int compare(File file1, File file2) {
            return file1.getName().compareTo(file2.getName());
        }
    };

    protected String getCurrentSessionId() {
        return sessionId;
    }

    protected void doOpenSession() {
        sessionId = new CLSUUID().toString();

        Logger.d(CrashlyticsCore.TAG, "Opening a new session with ID " + sessionId);
    }

    protected void writeFile(String sessionId, String ext, FileOutputStreamWriteAction writeAction) throws Exception {
        FileOutputStream fos = null;

        try {
            // mFile is assigned before the stream opens, so it is set even if opening or writing
            // fails; the exists() check in sendSessionReport decides what happens next.
            mFile = new File(mFilesDir, sessionId + ext);
            fos = new FileOutputStream(mFile);
            writeAction.writeTo(fos);
        } finally {
            // Runs whether writeAction succeeded or threw; an exception from writeTo still reaches
            // the caller after the close.
            CommonUtils.closeOrLog(fos, "Failed to close " + ext + " file.");
        }
    }

    protected void writeFile(String sessionId, int seq, String ext, FileOutputStreamWriteAction writeAction) throws Exception {
        FileOutputStream fos = null;

        try {
            mFile = new File(mFilesDir, getFileName(sessionId, seq, ext));
            fos = new FileOutputStream(mFile);
            writeAction.writeTo(fos);
        } finally {
            CommonUtils.closeOrLog(fos, "Failed to close " + ext + " file.");
        }
    }

    protected String getFileName(String sessionId, int seq, String ext) {
        // For example, sessionId "abc", seq 2 and ext ".crash" give "abc_2.crash".
        return sessionId + "_" + seq + ext;
    }

    protected void sendSessionReport() {

        // Trimming happens before the existence and setting checks, so it runs even when nothing
        // is sent. The ANR variant is chosen when mFile's path contains ".anr".
        if (mFile != null && mFile.getPath().contains(".anr")) {
            trimAnrSessionFiles();
        } else {
            trimSessionFiles();
        }
        // Returns when no file was ever written or the target no longer exists, for example after
        // trimming removed it.
        if (mFile == null || !mFile.exists()) {
            return;
        }

        if (!canSendReport()) {
            return;
        }

        final Context appContext = mContext;

        final String javaPath = Constants.getJavaReportsUrl();
        final String anrPath = Constants.getAnrReportsUrl();

        // Both endpoints are built on every send and combined into one composite call.
        final CreateReportSpiCall call = getCreateReportSpiCall(javaPath, anrPath);
        final ReportUploader reportUploader = new ReportUploader(call);

        Report report = null;
        if (mFile.getPath().contains(".anr")) {
            // An ANR report reads the path with ".public" removed, so "x.anr.public" becomes
            // "x.anr"; if that file is missing, report stays null and nothing is uploaded.
            String anrFilePath = mFile.getPath().replace(".public", "");
            File file = new File(anrFilePath);
            if (file.exists()) {
                report = new ANRReport(mFilesDir, file);
            }
        } else {
            report = new SessionReport(mFile);
        }
        // Uploads only when a connection can be tried and a report was built; otherwise the file
        // stays on disk.
        if (CommonUtils.canTryConnection(appContext) && report != null) {
            Logger.d(CrashlyticsCore.TAG, "Attempting to send crash report at time of crash...");
            reportUploader.forceUpload(report);
        }
    }

    public File[] listCompleteSessionFiles() {
        final List<File> completeSessionFiles = new LinkedList<File>();
        Collections.addAll(completeSessionFiles, listFilesMatching(mFilesDir, SESSION_FILE_FILTER));

        return completeSessionFiles.toArray(new File[completeSessionFiles.size()]);
    }

    public File[] listCacheCompleteSessionFiles() {
        final List<File> completeSessionFiles = new LinkedList<File>();
        Collections.addAll(completeSessionFiles, listFilesMatching(mFilesDir, SESSION_CACHE_FILE_FILTER));

        return completeSessionFiles.toArray(new File[completeSessionFiles.size()]);
    }

    private File[] listFilesMatching(File directory, FilenameFilter filter) {
        // listFiles returns null when the directory is missing or cannot be read; that is turned
        // into an empty array.
        return ensureFileArrayNotNull(directory.listFiles(filter));
    }

    private File[] ensureFileArrayNotNull(File[] files) {
        return files == null ? new File[0] : files;
    }

    private CreateReportSpiCall getCreateReportSpiCall(String javaPath, String anrPath) {
        final DefaultCreateReportSpiCall callJava = new DefaultCreateReportSpiCall(javaPath, mHttpRequestFactory);
        final DefaultCreateReportSpiCall callAnr = new DefaultCreateReportSpiCall(anrPath, mHttpRequestFactory);
        return new CompositeCreateReportSpiCall(callJava, callAnr);
    }

    private boolean canSendReport() {
        final String collectCrashLog = LocalUtils.getAutoCollectCrashLog(mContext);
        // Only the exact stored value "0" turns sending off; any other value, including null,
        // allows it.
        if ("0".equals(collectCrashLog)) {
            return false;
        }

        return true;
    }

    protected void trimSessionFiles() {
        CommonUtils.capFileCount(mFilesDir, SESSION_ALL_FILE_FILTER, maxSessionCount(), SMALLEST_FILE_NAME_FIRST);
    }

    protected void trimAnrSessionFiles() {
        CommonUtils.capAnrFileCount(mFilesDir, SESSION_ALL_FILE_FILTER, maxSessionCount(), SMALLEST_FILE_NAME_FIRST);
    }

}
