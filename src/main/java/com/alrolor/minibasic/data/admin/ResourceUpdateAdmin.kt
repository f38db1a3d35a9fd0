/*
 * Wipes the local MiniBasic folder on external storage and downloads the site's resource tree
 * again. A directory listing comes over FTP, then each listed file is fetched over HTTP into the
 * same local folder. All of this runs in one IO coroutine held in job. Progress is reported
 * through updateText, updateSubText and isUpdate, whose setters each call the no-argument
 * update(). Completion and failure both end by cancelling that coroutine, so the catch block has
 * to tell a cancel apart from a real error.
 */
package com.alrolor.minibasic.data.admin

import android.os.Environment
import com.alrolor.minibasic.data.update.DirDownloader
import com.alrolor.minibasic.data.update.FileDownloader
import com.alrolor.minibasic.data.update.ResourceUpdateManager
import java.io.File
import java.text.DecimalFormat
import kotlin.system.exitProcess
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ResourceUpdateAdmin : Admin() {

    override val name: String = "콘텐츠 관리"

    internal var hostName = "download.example"
    private var ftpPort = 21
    internal var httpPort = 8088
    internal var remoteDir = "mini/tm/mini_basic/resource/"



    /**
     * The running download coroutine, or null when idle; updateComplete and updateCancel clear it.
     */
    private var job: Job? = null


    /**
     * Every assignment to these three properties calls update(), even when the new value equals
     * the old one.
     */
    var updateText: String = "" internal set(value) {
        field = value
        update()
    }

    var updateSubText: String = "" internal set(value) {
        field = value
        update()
    }

    /**
     * True from the start of update(Boolean) until updateComplete or updateCancel clears it; only
     * this class can set it.
     */
    var isUpdate = false private set(value) {
        field = value
        update()
    }


    /**
     * Returns at once after launching the work. isRecursive decides both whether subdirectories
     * are deleted and what DirDownloader is asked to list.
     */
    fun update(isRecursive: Boolean) {
        isUpdate = true

        job = CoroutineScope(Dispatchers.IO).launch {
            try {
                updateText = "checking...."
                updateSubText = ""

                delay(1000)

                // Deletion happens before the listing, so the files are downloaded into a freshly
                // cleared folder.
                deleteAll(isRecursive)

                delay(100)

                DirDownloader().download(hostName, ftpPort, remoteDir + ResourceUpdateManager.siteName, isRecursive).collect { dirDownloaderResult ->
                    if (dirDownloaderResult is DirDownloader.Result.Success) {
                        // These are parallel lists: position i in fileSizeList holds the size of
                        // fileDirList[i], and FileDownloader's result index is used to look up
                        // sizes by that same position.
                        val fileDirList = ArrayList<String>()
                        val fileSizeList = ArrayList<Long>()

                        val localDir = Environment.getExternalStorageDirectory().toString() + "/MiniBasic"
                        for (dirFtpFile in dirDownloaderResult.dirFtpFileArr) {
                            val fileDir = dirFtpFile.dir + "/" + dirFtpFile.ftpFile.name
                            // An entry whose path resolves outside localDir, such as one climbing
                            // out with ../, is skipped and never downloaded.
                            if (!isInsideDir(localDir, fileDir))
                                continue
                            fileDirList.add(fileDir)
                            fileSizeList.add(dirFtpFile.ftpFile.size)
                        }

                        var progressSize = 0L
                        val totalSize = dirDownloaderResult.totalSize
                        updateText = "downloading...."
                        updateSubText = "${fileDirList.size} file(s) " + DecimalFormat("#,###").format(totalSize) + " bytes is downloading..."

                        delay(1000)

                        // Downloads over HTTP on httpPort from the same remote tree the FTP
                        // listing came from, passing the relative paths kept above and localDir as
                        // the destination.
                        FileDownloader().downloads("http://" + hostName, httpPort, remoteDir + "/" + ResourceUpdateManager.siteName, fileDirList.toTypedArray(), localDir).collect { fileDownloaderResult ->
                            when (fileDownloaderResult) {
                                is FileDownloader.Result.Begin -> {
                                }

                                is FileDownloader.Result.DownloadFile ->
                                    when (fileDownloaderResult.subResult) {
                                        is FileDownloader.Result.DownloadFile.Begin -> {
                                            // The Begin and Downloading texts count only the bytes
                                            // of files already finished, so the percentage moves
                                            // only when a file ends. For example, progressSize 250
                                            // with totalSize 1,000 shows 25%.
                                            updateText = "downloading.... (" + (fileDownloaderResult.subResult.index + 1) + "/" + fileDirList.size + ")\n" + DecimalFormat("#,###").format(progressSize) + " / " + DecimalFormat("#,###").format(totalSize) + " (" + progressSize * 100 / totalSize + "%)"
                                            updateSubText = "${fileDownloaderResult.subResult.localPath}\nbegin..."
                                        }

                                        is FileDownloader.Result.DownloadFile.Downloading -> {
                                            updateText = "downloading.... (" + (fileDownloaderResult.subResult.index + 1) + "/" + fileDirList.size + ")\n" + DecimalFormat("#,###").format(progressSize) + " / " + DecimalFormat("#,###").format(totalSize) + " (" + progressSize * 100 / totalSize + "%)"
                                            updateSubText = "${fileDownloaderResult.subResult.localPath}\n${fileDownloaderResult.subResult.progressMessage}"
                                        }

                                        is FileDownloader.Result.DownloadFile.Success -> {
                                            // A file's size is added when it ends, looked up by
                                            // its index in fileSizeList.
                                            progressSize += fileSizeList[fileDownloaderResult.subResult.index]
                                            updateText = "downloading.... (" + (fileDownloaderResult.subResult.index + 1) + "/" + fileDirList.size + ")\n" + DecimalFormat("#,###").format(progressSize) + " / " + DecimalFormat("#,###").format(totalSize) + " (" + progressSize * 100 / totalSize + "%)"
                                            updateSubText = "${fileDownloaderResult.subResult.localPath}\nok"
                                        }

                                        is FileDownloader.Result.DownloadFile.Fail -> {
                                            // A failed file still adds its size, so the progress
                                            // total keeps moving when files fail.
                                            progressSize += fileSizeList[fileDownloaderResult.subResult.index]
                                            updateText = "downloading.... (" + (fileDownloaderResult.subResult.index + 1) + "/" + fileDirList.size + ")\n" + DecimalFormat("#,###").format(progressSize) + " / " + DecimalFormat("#,###").format(totalSize) + " (" + progressSize * 100 / totalSize + "%)"
                                            updateSubText = "${fileDownloaderResult.subResult.localPath}\nfail"

                                            // Pauses so the fail line stays visible before the
                                            // next file's text replaces it.
                                            delay(500)
                                        }
                                    }

                                is FileDownloader.Result.Complete ->
                                    updateComplete()
                                is FileDownloader.Result.Fail -> {
                                    // This is a whole-batch failure: its message stays in
                                    // updateSubText, while onCancelUpdate cancels the job and sets
                                    // updateText.
                                    updateSubText = "fail: ${fileDownloaderResult.errorMessage}"
                                    onCancelUpdate()
                                }
                            }
                        }
                    }

                    // Checked separately from the Success branch above; any other result kind is
                    // ignored.
                    if (dirDownloaderResult is DirDownloader.Result.Fail) {
                        updateSubText = "fail: ${dirDownloaderResult.message}"
                        onCancelUpdate()
                    }
                }
            } catch (e: Exception) {
                // updateComplete and onCancelUpdate cancel this job from inside its own
                // collectors, which can surface here as a CancellationException; it is printed
                // like any other exception.
                e.printStackTrace()
                // a cancel (a complete update, a failure) keeps its own text
                if (e !is CancellationException) {
                    updateSubText = "fail: ${e.message}"
                    onCancelUpdate()
                }
            }
        }
    }

    /**
     * Resolves both paths with canonicalFile, which collapses .. and symlinks, and requires the
     * target to lie strictly below base. A sibling such as MiniBasicX fails because of the
     * appended separator. For example, base /sdcard/MiniBasic with a/../../x resolves to /sdcard/x
     * and is rejected.
     */
    private fun isInsideDir(baseDir: String, relativePath: String): Boolean {
        val base = File(baseDir).canonicalFile
        val target = File(base, relativePath).canonicalFile
        return target.path.startsWith(base.path + File.separator)
    }

    /**
     * A missing directory gives a null listing, which is treated as empty. With isRecursive false,
     * subdirectories are left in place, so the final delete fails whenever any exist. No delete
     * result is checked.
     */
    private fun deleteDirectory(directory: File, isRecursive: Boolean) {
        for (file in (directory.listFiles() ?: emptyArray<File>())) {
            if (file.isDirectory) {
                if (isRecursive)
                    deleteDirectory(file, true)
            } else
                file.delete()
        }

        directory.delete()
    }

    /**
     * Runs synchronously on the caller's thread; each of the four text assignments triggers
     * update().
     */
    fun deleteAll(isRecursive: Boolean) {
        updateText = "삭제 중"
        updateSubText = ""

        deleteDirectory(File(Environment.getExternalStorageDirectory().toString() + "/MiniBasic"), isRecursive)

        updateText = "삭제 완료"
        updateSubText = ""
    }

    /**
     * Calls runFinalization, then ends the whole process with status 0, so nothing after it runs.
     */
    fun exit() {
        System.runFinalization()
        exitProcess(0)
    }

    /**
     * On Complete, this is called from inside the job's own collector, so it cancels the coroutine
     * that is running it.
     */
    internal fun updateComplete() {
        job?.cancel()
        job = null

        isUpdate = false
    }

    /**
     * Does nothing when no job is held, so a second cancel leaves isUpdate unchanged.
     */
    private fun updateCancel() {
        if (job == null)
            return

        job?.cancel()
        job = null

        isUpdate = false
    }

    /**
     * updateText is set even when updateCancel returned early.
     */
    internal fun onCancelUpdate() {
        updateCancel()
        updateText = "취소됨"
    }
}
