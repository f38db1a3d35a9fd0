/*
 * Downloads one or more files over HTTP and saves them to local paths, reporting each step as a
 * stream of Result events. Each public method returns a cold flow that emits Begin, then
 * DownloadFile events for each file (Begin, any number of Downloading, then Success or Fail), then
 * Complete with the success count. If setup fails, a single top-level Fail is emitted instead of
 * Complete. downloadFile writes into the caller's FlowCollector, so its events join the same
 * stream. flowOn moves all network and disk work onto Dispatchers.IO.
 */
package com.alrolor.minibasic.data.update

import java.io.File
import java.io.FileOutputStream
import java.text.DecimalFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

class FileDownloader {
    interface DownloadFileService {
        @Streaming
        @GET
        suspend fun download(@Url fileUrl: String): Response<ResponseBody>
    }

    /**
     * Events a collector can match exhaustively with when; the sealed types are Begin, Fail,
     * DownloadFile and Complete.
     */
    sealed class Result {
        object Begin : Result()
        class Fail(val errorMessage: String) : Result()

        class DownloadFile(val subResult: SubResult) : Result() {
            /**
             * index is the file's position in the requested list, so events from different files
             * can be told apart.
             */
            sealed class SubResult(
                val index: Int,
                val remotePath: String,
                val localPath: String
            )

            class Begin(index: Int, remotePath: String, localPath: String) : SubResult(
                index,
                remotePath,
                localPath
            )

            class Success(index: Int, remotePath: String, localPath: String) : SubResult(
                index,
                remotePath,
                localPath
            )

            class Fail(
                index: Int,
                remotePath: String,
                localPath: String,
                val errorMessage: String
            ) : SubResult(index, remotePath, localPath)

            class Downloading(
                index: Int,
                remotePath: String,
                localPath: String,
                val progressMessage: String
            ) : SubResult(index, remotePath, localPath)
        }

        /**
         * successCount counts the files for which downloadFile returned true.
         */
        class Complete(val successCount: Int) : Result()
    }

    private fun getDownloadService(hostName: String, port: Int): DownloadFileService {
        val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl("$hostName:$port/")
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
        return retrofit.create(DownloadFileService::class.java)
    }

    private suspend fun downloadFile(
        flow: FlowCollector<Result>,
        service: DownloadFileService,
        index: Int,
        remotePath: String,
        localPath: String
    ): Boolean {
        // Begin is emitted before the request, so a collector sees it even if the call then
        // throws.
        flow.emit(Result.DownloadFile(Result.DownloadFile.Begin(index, remotePath, localPath)))

        val response = service.download(remotePath)

        if (response.isSuccessful == false) {
            flow.emit(
                Result.DownloadFile(
                    Result.DownloadFile.Fail(
                        index,
                        remotePath,
                        localPath,
                        errorMessage = "downloadFileService.downloadFile()"
                    )
                )
            )
            // A non-2xx status ends this file without writing anything, and the caller does not
            // count it.
            return false
        }

        // Replace an existing file, otherwise make sure its directory exists
        val savePath = File(localPath)
        if (savePath.exists()) {
            savePath.delete()
        } else
            savePath.parentFile?.mkdirs()
        // A null body throws here, and the caller reports that as a Fail event for this file.
        val responseBody: ResponseBody = response.body()!!
        val inStream = responseBody.byteStream()
        // the body is closed after the copy, which releases the connection
        responseBody.use { FileOutputStream(savePath).use { outStream ->
            val totalByte: Long = responseBody.contentLength()
            var readByte: Long = 0

            // An 8 MiB buffer; each read returns at most that many bytes, or -1 at the end of the
            // stream.
            val buffer = ByteArray(8 * 1024 * 1024)
            var bytes = inStream.read(buffer)
            while (bytes != -1) {
                outStream.write(buffer, 0, bytes)

                readByte += bytes
                // "#,###" groups thousands using the default locale's separator, e.g. 1234567
                // becomes "1,234,567".
                val perByte =
                    DecimalFormat("#,###").format(readByte) + " / " + DecimalFormat("#,###").format(
                        totalByte
                    )
                // Integer division truncates, e.g. 3,000,000 of 8,000,000 bytes gives 300000000 /
                // 8000000 = 37%.
                val percentByte: Long = readByte * 100 / totalByte
                // One progress event is sent per read, not per full buffer, so small network
                // chunks produce many events.
                flow.emit(
                    Result.DownloadFile(
                        Result.DownloadFile.Downloading(
                            index,
                            remotePath,
                            localPath,
                            "$perByte byte(s) ($percentByte%)"
                        )
                    )
                )
                bytes = inStream.read(buffer)
            }
            outStream.flush()
        } }

        flow.emit(Result.DownloadFile(Result.DownloadFile.Success(index, remotePath, localPath)))
        return true
    }

    fun downloads(
        hostName: String,
        port: Int,
        remoteDir: String,
        remoteFileArr: Array<String>,
        localDir: String
    ): Flow<Result> {
        return flow {
            try {
                emit(Result.Begin)

                val downloadService = getDownloadService(hostName, port)

                var successCount = 0
                // Each file runs in its own try, so one failure emits a per-file Fail and the loop
                // moves on to the next file.
                for ((index, remoteFile) in remoteFileArr.withIndex()) {
                    // The parts are joined as plain strings, so both directories need a trailing
                    // separator, e.g. "files/" + "a.bas".
                    val remotePath = "$remoteDir$remoteFile"
                    val localPath = "$localDir$remoteFile"
                    try {
                        if (downloadFile(this, downloadService, index, remotePath, localPath))
                            successCount++
                    } catch (e: Exception) {
                        emit(
                            Result.DownloadFile(
                                Result.DownloadFile.Fail(
                                    index,
                                    remotePath,
                                    localPath,
                                    e.message ?: e.toString()
                                )
                            )
                        )
                    }
                }

                emit(Result.Complete(successCount))
            } catch (e: Exception) {
                // An exception without a message is reported by its name.
                emit(Result.Fail(e.message ?: e.toString()))
            }
        }.flowOn(Dispatchers.IO)
    }

    /**
     * This is the single-file form of downloads. It uses index 0 and full paths, and Complete
     * carries 0 or 1.
     */
    fun download(
        hostName: String,
        port: Int,
        remotePath: String,
        localPath: String
    ): Flow<Result> {
        return flow {
            try {
                emit(Result.Begin)

                val downloadService = getDownloadService(hostName, port)

                var successCount = 0
                try {
                    if (downloadFile(this, downloadService, 0, remotePath, localPath))
                        successCount++
                } catch (e: Exception) {
                    emit(
                        Result.DownloadFile(
                            Result.DownloadFile.Fail(
                                0,
                                remotePath,
                                localPath,
                                e.message ?: e.toString()
                            )
                        )
                    )
                }

                emit(Result.Complete(successCount))
            } catch (e: Exception) {
                emit(Result.Fail(e.message ?: e.toString()))
            }
        }.flowOn(Dispatchers.IO)
    }
}
