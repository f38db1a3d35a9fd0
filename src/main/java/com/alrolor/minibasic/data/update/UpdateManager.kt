/*
 * Checks an FTP folder for an app package, downloads it and starts its installation. check lists
 * the folder's plain files through withFtpClient and reports the highest-sorting name that matches
 * prefix and extension. download fetches that file over HTTP from the same host and reduces the
 * downloader's events to progress, complete or fail. install hands the saved apk to the system
 * installer through a content URI.
 */
package com.alrolor.minibasic.data.update

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.transform
import org.apache.commons.net.ftp.FTPClient

/**
 * App update: finds the newest "<prefix><version><extension>" in an FTP folder, downloads it over
 * HTTP and hands the apk to the package installer.
 */
class UpdateManager {
    sealed class CheckResult {
        class Found(val fileName: String, val version: String) : CheckResult()
        data object NotFound : CheckResult()
        class Fail(val errorMessage: String) : CheckResult()
    }

    sealed class DownloadResult {
        class Downloading(val progressMessage: String) : DownloadResult()
        data object Complete : DownloadResult()
        class Fail(val errorMessage: String) : DownloadResult()
    }

    fun check(hostName: String, port: Int, remoteDir: String, prefix: String, extension: String): Flow<CheckResult> = flow {
        val result = try {
            // Take prefix "app_" and extension ".apk": app_1.2.apk and app_1.3.apk both match, and
            // app_1.3.apk gives Found("app_1.3.apk", "1.3"). With no match the result is NotFound.
            val fileNames = listFtpFiles(hostName, port, remoteDir).map { it.name }
                .filter { it.startsWith(prefix) && it.endsWith(extension) }
            // versions are compared as strings, as the caller compares them with its own version
            fileNames.maxByOrNull { it.removePrefix(prefix).removeSuffix(extension) }
                ?.let { CheckResult.Found(it, it.removePrefix(prefix).removeSuffix(extension)) }
                ?: CheckResult.NotFound
        } catch (e: Exception) {
            // Connect, login and listing errors all end here as Fail, using the exception's
            // message or its toString.
            CheckResult.Fail(e.message ?: e.toString())
        }
        emit(result)
    }

    fun download(hostName: String, port: Int, remoteDir: String, remoteFileName: String, localPath: String): Flow<DownloadResult> =
        FileDownloader().download("http://$hostName", port, "$remoteDir/$remoteFileName", localPath).transform {
            when (it) {
                is FileDownloader.Result.DownloadFile -> when (val sub = it.subResult) {
                    is FileDownloader.Result.DownloadFile.Downloading -> emit(DownloadResult.Downloading(sub.progressMessage))
                    is FileDownloader.Result.DownloadFile.Fail -> emit(DownloadResult.Fail(sub.errorMessage))
                    else -> {}
                }
                is FileDownloader.Result.Complete -> if (it.successCount > 0) emit(DownloadResult.Complete)
                is FileDownloader.Result.Fail -> emit(DownloadResult.Fail(it.errorMessage))
                else -> {}
            }
        }

    fun install(context: Context, apkFilePath: String) {
        // FileProvider throws if apkFilePath lies outside the paths configured for this authority.
        val uri = FileProvider.getUriForFile(context, "com.alrolor.minibasic.provider", File(apkFilePath))
        context.startActivity(Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            // The read grant lets the installer open the content URI, and NEW_TASK allows starting
            // from a non-Activity context.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
        })
    }
}

/**
 * Connects (anonymous login, passive mode, UTF-8 names), runs block and disconnects.
 */
internal fun <T> withFtpClient(hostName: String, port: Int, block: (FTPClient) -> T): T {
    val ftpClient = FTPClient()
    // the contents' file names are Korean
    ftpClient.controlEncoding = "UTF-8"
    try {
        ftpClient.connect(hostName, port)
        // A refused login becomes an IOException carrying the server's reply, so callers see it as
        // an ordinary failure.
        if (!ftpClient.login("anonymous", "")) throw IOException("ftp login fail: ${ftpClient.replyString?.trim()}")
        ftpClient.enterLocalPassiveMode()
        return block(ftpClient)
    } finally {
        // This runs whether block returns or throws, and disconnects only when the connect
        // succeeded.
        if (ftpClient.isConnected) ftpClient.disconnect()
    }
}

/**
 * Folders are dropped, so check compares file names only.
 */
private fun listFtpFiles(hostName: String, port: Int, remoteDir: String) =
    withFtpClient(hostName, port) { it.listFiles(remoteDir).filter { file -> file.isFile } }
