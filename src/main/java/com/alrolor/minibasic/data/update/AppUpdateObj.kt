/*
 * Runs an app self-update in a coroutine that can check a server for a newer APK, download it to
 * local storage and hand it to the installer, and publishes its progress as StateFlows. The step
 * argument of autoUpdate decides which of these stages run. Each stage writes status through
 * private properties whose setters copy every value into the matching MutableStateFlow, so
 * observers read only the public flows. A stage ends the run early by cancelling its own job
 * through autoUpdateComplete or autoUpdateCancel. That cancellation surfaces at the next
 * suspension point and is swallowed by the catch blocks, which leave the status text untouched.
 */
package com.alrolor.minibasic.data.update

import android.os.Environment
import com.alrolor.minibasic.BuildConfig
import com.alrolor.minibasic.data.ApplicationObj
import java.io.File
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

@Suppress("MemberVisibilityCanBePrivate", "unused")
object AppUpdateObj
{

    // Passed to UpdateManager: the check stage uses the FTP port and the download stage uses the
    // HTTP port, both against the same host and remote directory.
    internal var hostName = "download.example"
    internal var ftpPort = 21           // ftp port
    internal var httpPort = 8088           // http port
    internal var remoteDir = "mini/tm/mini_basic/apk"    // 서버에서 apk 파일들이 있는 디렉토리
    internal var apkFileName = "mini_basic.apk"       // 최종적으로 변경할 apk 파일 이름
    internal var prefix = "mini_basic_"       // 다운로드할 apk 파일의 prefix

    // Computed once, when the object is first initialised, so assigning apkFileName later does not
    // move this path. Download writes here and install reads from here.
    val apkFilePath = Environment.getExternalStorageDirectory().toString() + "/MiniBasic/$apkFileName"

// AutoUpdate step
// 0 : check & download & install
// 1 : check only
// 2 : download only
// 3 : install only

    private var job: Job? = null
    private val isAutoUpdateMsf = MutableStateFlow(false)
    val isAutoUpdateSf = isAutoUpdateMsf.asStateFlow()
    // The setter mirrors the value into isAutoUpdateMsf. The four properties below follow the same
    // pattern, so assigning the private property is how each public flow changes.
    private var isAutoUpdate = isAutoUpdateSf.value
        set(value) {
            field = value
            isAutoUpdateMsf.update { field }
        }

// update step
private val autoUpdateStepMsf = MutableStateFlow(0)
val autoUpdateStepSf = autoUpdateStepMsf.asStateFlow()
    private var autoUpdateStep = autoUpdateStepSf.value
        set(value) {
            field = value
            autoUpdateStepMsf.update { field }
        }

private val autoUpdateTextMsf = MutableStateFlow("")
val autoUpdateTextSf = autoUpdateTextMsf.asStateFlow()
    private var autoUpdateText = autoUpdateTextSf.value
        set(value) {
            field = value
            autoUpdateTextMsf.update { field }
        }

private val autoUpdateSubTextMsf = MutableStateFlow("")
val autoUpdateSubTextSf = autoUpdateSubTextMsf.asStateFlow()
    private var autoUpdateSubText = autoUpdateSubTextSf.value
        set(value) {
            field = value
            autoUpdateSubTextMsf.update { field }
        }

private val remoteFileNameMsf = MutableStateFlow("")
val remoteFileNameSf = remoteFileNameMsf.asStateFlow()
    private var remoteFileName = remoteFileNameSf.value
        set(value) {
            field = value
            remoteFileNameMsf.update { field }
        }

private val updateManager = UpdateManager()

    // Each stage waits a second after posting its label and half a second after finishing.
    fun autoUpdate(step: Int = 0) {
        isAutoUpdate = true
        autoUpdateStep = step
        job = CoroutineScope(Dispatchers.IO).launch {
            try {
                // check
                if (autoUpdateStep == 0 || autoUpdateStep == 1) {
                    autoUpdateText = "checking...."
                    autoUpdateSubText = ""
                    delay(1000L)

                    // Cleared first, so a check that finds nothing leaves an empty name, which the
                    // download stage rejects. A run with step 2 alone reuses whatever name the
                    // last check left.
                    remoteFileName = ""

                    updateManager.check(
                        hostName,
                        ftpPort,
                        remoteDir,
                        prefix,
                        ".apk"
                    ).collect {
                        when (it) {
                            is UpdateManager.CheckResult.Found -> {
                                autoUpdateSubText = (if (it.version > BuildConfig.VERSION_NAME) {
                                    "업데이트가 필요합니다."
                                } else {
                                    "이미 최신 버전입니다."
                                }) + "  ${it.fileName} (ver. ${it.version})"

                                remoteFileName = it.fileName

                                // 현재 버전보다 높지 않으면 check step 완료
                                if (it.version <= BuildConfig.VERSION_NAME) {
                                    autoUpdateComplete()
                                }

                                // check step 완료
                                if (autoUpdateStep == 1) {
                                    autoUpdateComplete()
                                }
                            }
                            is UpdateManager.CheckResult.NotFound -> {
                                autoUpdateSubText = "not found"
                                autoUpdateCancel()
                            }
                            is UpdateManager.CheckResult.Fail -> {
                                autoUpdateSubText = "fail: ${it.errorMessage}"
                                autoUpdateCancel()
                            }
                        }
                    }

                    // If a branch above cancelled the job, this delay throws
                    // CancellationException, and the run ends in the outer catch.
                    delay(500L)
                }

                // download
                if (autoUpdateStep == 0 || autoUpdateStep == 2) {
                    autoUpdateText = "downloading...."
                    autoUpdateSubText = ""
                    delay(1000L)

                    // Catches a check that found nothing, or a download-only run with no earlier
                    // check.
                    if (remoteFileName.isEmpty()) {
                        autoUpdateSubText = "파일 이름이 없습니다."
                        autoUpdateCancel()
                        return@launch
                    }

                    try {
                        updateManager.download(
                            hostName,
                            httpPort,
                            remoteDir,
                            remoteFileName,
                            apkFilePath
                        ).collect {
                            when (it) {
                                is UpdateManager.DownloadResult.Downloading -> {
                                    autoUpdateSubText = it.progressMessage
                                }

                                is UpdateManager.DownloadResult.Complete -> {
                                    autoUpdateSubText = "complete: $remoteFileName"

                                    // download step 완료
                                    if (autoUpdateStep == 2) {
                                        autoUpdateComplete()
                                    }
                                }

                                is UpdateManager.DownloadResult.Fail -> {
                                    autoUpdateSubText = it.errorMessage
                                    autoUpdateCancel()
                                }
                            }
                        }
                    }
                    catch (e: Exception) {
                        // Any exception thrown out of the download flow lands here, including the
                        // cancellation raised after a Fail result or after cancelAutoUpdate. In
                        // that case the file at apkFilePath is removed. For a non-cancellation
                        // error the run goes on, and the install stage then finds no file and
                        // stops with "파일이 없습니다.".
                        e.printStackTrace()
                        File(apkFilePath).delete()
                        // a cancel (a failed download, the cancel button) keeps its own text
                        if (e !is CancellationException) autoUpdateText = e.message ?: ""
                    }

                    delay(500L)
                }

                // install
                if (autoUpdateStep == 0 || autoUpdateStep == 3) {
                    autoUpdateText = "installing...."
                    autoUpdateSubText = apkFileName
                    delay(1000L)

                    // For example, step 3 run before any download, or after a failed download
                    // deleted the file.
                    if (File(apkFilePath).isFile == false) {
                        autoUpdateSubText = "파일이 없습니다."
                        autoUpdateCancel()
                        return@launch
                    }

                    updateManager.install(
                        ApplicationObj.application.applicationContext,
                        apkFilePath
                    )

                    // install step 완료
                    if (autoUpdateStep == 3) {
                        autoUpdateComplete()
                    }

                    delay(500L)
                }

                // 모든 step 완료
                if (autoUpdateStep == 0) {
                    autoUpdateComplete()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // a cancel (a finished step, a failure, the cancel button) keeps its own text
                if (e !is CancellationException) {
                    autoUpdateSubText = "fail: ${e.message}"
                    autoUpdateCancel()
                }
            }
        }
    }

    // Unlike autoUpdateCancel, this clears the flag even when no job is held. It is called from
    // inside the running coroutine, so cancel() cancels the caller itself, which keeps executing
    // until its next suspension point.
    internal fun autoUpdateComplete() {
        job?.cancel()
        job = null

        isAutoUpdate = false
    }

    internal fun autoUpdateCancel() {
        // With nothing to cancel, the flag is left as it is.
        if (job == null) {
            return
        }

        job?.cancel()
        job = null

        isAutoUpdate = false
    }

    fun check() {
        autoUpdate(1)
    }

    fun download() {
        autoUpdate(2)
    }

    fun install() {
        autoUpdate(3)
    }

    fun cancelAutoUpdate() {
        autoUpdateCancel()

        // The catch blocks skip CancellationException, so this label is not overwritten by the
        // cancelled run. It is also set when no run is active.
        autoUpdateText = "취소됨"
    }
}
