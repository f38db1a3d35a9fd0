package com.alrolor.minibasic.data.update

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.apache.commons.net.ftp.FTPClient
import org.apache.commons.net.ftp.FTPFile

/**
 * Lists the files of an FTP folder (and of its sub folders when recursive) for the download.
 * dir is the folder relative to the listed one: "" for itself, "/sub" for a sub folder.
 */
class DirDownloader {
    class DirFtpFile(val dir: String, val ftpFile: FTPFile)

    sealed class Result {
        class Success(val dirFtpFileArr: Array<DirFtpFile>, val totalSize: Long) : Result()
        class Fail(val message: String) : Result()
    }

    /**
     * Emits exactly one Result. It is Success with every file and their summed size, or Fail if
     * connecting, login or any listing throws. An empty folder gives an empty array and a
     * totalSize of 0.
     */
    fun download(hostName: String, port: Int, remoteDir: String, isRecursive: Boolean): Flow<Result> = flow {
        val result = try {
            val list = mutableListOf<DirFtpFile>()
            withFtpClient(hostName, port) { listDir(it, remoteDir, "", isRecursive, list) }
            Result.Success(list.toTypedArray(), list.sumOf { it.ftpFile.size })
        } catch (e: Exception) {
            // An exception without a message falls back to toString, so Fail never carries null.
            Result.Fail(e.message ?: e.toString())
        }
        emit(result)
    }

    private fun listDir(ftpClient: FTPClient, remoteDir: String, dir: String, isRecursive: Boolean, list: MutableList<DirFtpFile>) {
        ftpClient.listFiles("$remoteDir$dir").forEach {
            if (it.isFile) {
                list.add(DirFtpFile(dir, it))
            } else if (isRecursive && it.isDirectory && it.name != "." && it.name != "..") {
                // "." and ".." are skipped so the walk cannot revisit the same folder. The sub
                // path grows as dir + "/" + name, so b inside a becomes "/a/b".
                listDir(ftpClient, remoteDir, "$dir/${it.name}", true, list)
            }
        }
    }
}
