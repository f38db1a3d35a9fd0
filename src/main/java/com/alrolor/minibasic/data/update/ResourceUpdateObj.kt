/*
 * Clears the MiniBasic folder on external storage, lists a remote resource directory over FTP,
 * then downloads the listed files over HTTP into that folder, publishing progress through three
 * StateFlows. update() launches one IO coroutine: DirDownloader's Success result is filtered into
 * path and size lists that are handed to FileDownloader, whose per-file events drive the status
 * text. Completion, a reported failure or a thrown exception ends in updateComplete or
 * onCancelUpdate, which cancel the stored job and set isUpdate back to false. Each private setter
 * mirrors its field into a MutableStateFlow, so assigning the field is how subscribers see a
 * change.
 */
package com.alrolor.minibasic.data.update

import android.os.Environment
import java.io.File
import java.text.DecimalFormat
import kotlin.system.exitProcess
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

object ResourceUpdateObj {
  /**
   * Holds the running update coroutine so the completion and cancel paths can cancel it and clear
   * it to null.
   */
  private var job: Job? = null

  var hostName = "resource-server.example"
  var ftpPort = 21
  var httpPort = 8088
  var remoteDir = "mini/tm/mini_basic/resource/"
  //외부에서 구독하기 위함
  private val isUpdateMsf = MutableStateFlow(false)
  val isUpdateSf: StateFlow<Boolean> = isUpdateMsf.asStateFlow()
  /**
   * Starts from the flow's initial false; writes must go through this property, not the flow, so
   * the field and the flow stay equal.
   */
  private var isUpdate = isUpdateSf.value
    set(value) {
      field = value
      isUpdateMsf.update { value } //refresh, post 처럼 사용
    }

  //외부에서 구독하기 위함
  private val updateTextMsf = MutableStateFlow("")
  val updateTextSf: StateFlow<String> = updateTextMsf.asStateFlow()
  private var updateText = updateTextSf.value
    set(value) {
      field = value
      updateTextMsf.update { value } //refresh, post 처럼 사용
    }

  //외부에서 구독하기 위함
  private val updateSubTextMsf = MutableStateFlow("")
  val updateSubTextSf: StateFlow<String> = updateSubTextMsf.asStateFlow()
  private var updateSubText = updateSubTextSf.value
    set(value) {
      field = value
      updateSubTextMsf.update { value } //refresh, post 처럼 사용
    }

  /**
   * isRecursive is used both for the local delete and for the remote listing, so one choice
   * controls both sides.
   */
  fun update(isRecursive: Boolean) {
    isUpdate = true
    job = CoroutineScope(Dispatchers.IO).launch {
      try {
        updateText = "checking...."
        updateSubText = ""
        delay(1000L)
        deleteAll(isRecursive)
        delay(100L)

        DirDownloader()
          .download(
            hostName, ftpPort, "$remoteDir${ResourceUpdateManager.siteName}",
            isRecursive
          )
          .collect { result ->
            when (result) {
              is DirDownloader.Result.Success -> {  //디렉토리 size 정보 받음.
                val downloadFileList = result.dirFtpFileArr
                // fileDirList and fileSizeList are filled together; the index FileDownloader
                // reports is used as a position in both, so they must keep the same order and
                // length.
                val fileDirList = mutableListOf<String>()
                val fileSizeList = mutableListOf<Long>()
                val localDir = "${Environment.getExternalStorageDirectory()}/MiniBasic"
                downloadFileList.forEach { dirFtpFile ->
                  val fileDir = "${dirFtpFile.dir}/${dirFtpFile.ftpFile.name}"
                  // Remote names that resolve outside localDir, such as "../x", are dropped and
                  // never reach the download list.
                  if (isInsideDir(File(localDir), fileDir)) {
                    fileDirList.add(fileDir)
                    fileSizeList.add(dirFtpFile.ftpFile.size)
                  }
                }

                var progressSize = 0L
                val totalSize = result.totalSize
                updateText = "downloading...."
                updateSubText = "${fileDirList.size} file(s) ${DecimalFormat("#,###").format(totalSize)} bytes is downloading..."
                delay(1000L)

                FileDownloader()
                  .downloads(
                    "http://$hostName", httpPort, "$remoteDir${ResourceUpdateManager.siteName}",
                    fileDirList.toTypedArray(),
                    localDir
                  )
                  .collect { fileResult ->
                    when (fileResult) {
                      is FileDownloader.Result.Begin -> {}
                      is FileDownloader.Result.DownloadFile -> {
                        when (fileResult.subResult) {
                          is FileDownloader.Result.DownloadFile.Begin -> {
                            updateSubText = "${fileResult.subResult.localPath}\nbegin..."
                          }
                          is FileDownloader.Result.DownloadFile.Downloading -> {
                            // The percentage divides by at least 1, so a totalSize of 0 shows 0%
                            // instead of throwing; with 2,500 of 10,000 bytes done it shows 25%.
                            updateText =
                              "downloading.... (${fileResult.subResult.index + 1}/${fileDirList.size})\n" +
                                  "${DecimalFormat("#,###").format(progressSize)} / ${DecimalFormat("#,###").format(totalSize)} (${progressSize * 100L / totalSize.coerceAtLeast(1)}%)"
                            updateSubText = "${fileResult.subResult.localPath}\n${fileResult.subResult.progressMessage}"
                          }
                          is FileDownloader.Result.DownloadFile.Success -> {
                            // A file's size is added only when it finishes, so while a file is
                            // downloading, the byte count covers earlier files only.
                            progressSize += fileSizeList[fileResult.subResult.index]

                            updateText =
                              "downloading.... (${fileResult.subResult.index + 1}/${fileDirList.size})\n" +
                                  "${DecimalFormat("#,###").format(progressSize)} / ${DecimalFormat("#,###").format(totalSize)} (${progressSize * 100 / totalSize.coerceAtLeast(1)}%)"
                            updateSubText = "${fileResult.subResult.localPath}\nok"
                          }
                          is FileDownloader.Result.DownloadFile.Fail -> {
                            // A failed file's size is still added so the count keeps moving, and
                            // the 500 ms pause keeps the "fail" line visible.
                            progressSize += fileSizeList[fileResult.subResult.index]

                            updateText =
                              "downloading.... (${fileResult.subResult.index + 1}/${fileDirList.size})\n" +
                                  "${DecimalFormat("#,###").format(progressSize)} / ${DecimalFormat("#,###").format(totalSize)} (${progressSize * 100 / totalSize.coerceAtLeast(1)}%)"
                            updateSubText = "${fileResult.subResult.localPath}\nfail"
                            delay(500)
                          }
                        }
                      }
                      is FileDownloader.Result.Complete -> {
                        // This cancels the coroutine that is running this collect, so the update
                        // ends at its next suspension point.
                        updateComplete()
                      }
                      is FileDownloader.Result.Fail -> {
                        updateSubText = "fail: ${fileResult.errorMessage}"
                        onCancelUpdate()
                      }
                    }
                  }
              }
              is DirDownloader.Result.Fail -> {
                updateSubText = "fail: ${result.message}"
                onCancelUpdate()
              }
            }
          }
      } catch (exception: Exception) {
        exception.printStackTrace()
        // a cancel (a finished update, a failure) keeps its own text
        if (exception !is CancellationException) {
          updateSubText = "fail: ${exception.message}"
          onCancelUpdate()
        }
      }
    }

  }

  private fun isInsideDir(baseDir: File, relativePath: String): Boolean {
    // canonicalFile resolves ".." and symlinks before comparing, so "a/../../x" under
    // /sdcard/MiniBasic becomes /sdcard/x and is rejected.
    val base = baseDir.canonicalFile
    val target = File(base, relativePath).canonicalFile
    // Appending the separator rejects the base itself and siblings such as "MiniBasicX" that share
    // its prefix.
    return target.path.startsWith(base.path + File.separator)
  }

  /**
   * Without isRecursive, subdirectories are left in place, and the final delete of a folder that
   * still has entries does not remove it.
   */
  private fun deleteDirectory(directory: File, isRecursive: Boolean) {
    directory.listFiles()?.let {
      it.forEach { file ->
        if (file.isDirectory) {
          if (isRecursive) {
            deleteDirectory(file, true)
          }
        } else {
          file.delete()
        }
      }
    }

    directory.delete()
  }

  /**
   * Runs synchronously on the caller's thread and sets the status text before and after the
   * delete.
   */
  fun deleteAll(isRecursive: Boolean) {
    updateText = "삭제 중"
    updateSubText = ""
    deleteDirectory(File("${Environment.getExternalStorageDirectory()}/MiniBasic"), isRecursive)
    updateText = "삭제 완료"
    updateSubText = ""
  }

  fun exit() {
    System.runFinalization()
    exitProcess(0)
  }

  private fun updateComplete() {
    if (job != null) {
      job?.cancel()
    }
    job = null
    isUpdate = false
  }

  /**
   * Unlike updateComplete, this returns early when no job is stored, so isUpdate is left unchanged
   * in that case.
   */
  private fun updateCancel() { // cancel
    if (job == null) {
      return
    }

    if (job != null) {
      job?.cancel()
    }
    job = null
    isUpdate = false
  }

  /**
   * The text is set after the cancel and still takes effect, because assigning the field does not
   * suspend.
   */
  private fun onCancelUpdate() {
    updateCancel()
    updateText = "취소됨"
  }
}
