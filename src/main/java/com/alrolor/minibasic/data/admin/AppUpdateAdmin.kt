/*
 * Drives an app update as up to three stages (checking a remote listing, downloading the APK,
 * installing it) inside one IO coroutine kept in job. autoUpdate(step) picks the stages: 0 runs
 * all three in order, while 1, 2 and 3 run only check, download or install. Each stage writes
 * progress into the text fields, whose setters call update(). Each stage ends the run through
 * autoUpdateComplete or autoUpdateCancel, which cancel job so later stages stop at their next
 * suspension point.
 */
package com.alrolor.minibasic.data.admin

import android.os.Environment
import com.alrolor.minibasic.BuildConfig
import com.alrolor.minibasic.data.task.TaskManager
import com.alrolor.minibasic.data.update.UpdateManager
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AppUpdateAdmin : Admin() {
    override val name: String = "앱 업데이트"

    /**
     * Stage selector for the current run: 0 means all stages, 1 check, 2 download, 3 install.
     */
    var autoUpdateStep: Int = 0
        /**
         * Like the other setters here, stores the value and then calls update(), so every
         * assignment triggers it, even one with an unchanged value.
         */
        private set(value) {
            field = value
            update()
        }

    var isAutoUpdate: Boolean = false
        private set(value) {
            field = value
            update()
        }
    private var job: Job? = null

    private var hostName: String = "updates.example"
    private var ftpPort: Int = 21
    private var httpPort: Int = 8088
    private var remoteDir: String = "mini/tm/mini_basic/apk"
    private var apkFileName: String = "mini_basic.apk"
    private var prefix: String = "mini_basic_"
    /**
     * Computed once at construction; the download stage writes to this path and the install stage
     * reads it, so both use the same file.
     */
    val apkFilePath: String = "${Environment.getExternalStorageDirectory()}/MiniBasic/${apkFileName}"

    var autoUpdateText: String = ""
        private set(value) {
            field = value
            update()
        }
    var autoUpdateSubText: String = ""
        internal set(value) {
            field = value
            update()
        }

    /**
     * Filled only by the check stage, so a download-only run (step 2) uses whatever name an
     * earlier check left here.
     */
    var remoteFileName : String = ""
        internal set(value) {
            field = value
            update()
        }
    private var checkResult: String = ""
        set(value) {
            field = value
            update()
        }

    /**
     * Sets isAutoUpdate and the step before launching, so update() sees the run start before any
     * stage text changes.
     */
    fun autoUpdate(step: Int = 0) {
        isAutoUpdate = true
        autoUpdateStep = step


        job = CoroutineScope(Dispatchers.IO).launch {

            try {
                if (autoUpdateStep == 0 || autoUpdateStep == 1) {
                    // check
                    autoUpdateText = "checking...."
                    autoUpdateSubText = ""
                    delay(1000)
                    // Cleared first so that a NotFound or Fail result leaves no name from an
                    // earlier check for the download stage.
                    remoteFileName = ""
                    UpdateManager.check(hostName, ftpPort, remoteDir, prefix, ".apk").collect {
                        if (it is UpdateManager.CheckResult.Found) {
                            // remote versions newer than this build need an update
                            val msg = if(it.version > BuildConfig.VERSION_NAME) {
                                "업데이트가 필요합니다."
                            } else{
                                "이미 최신 버전입니다."
                            }
                            autoUpdateSubText = "$msg  ${it.fileName} (ver. ${it.version})"
                            remoteFileName = it.fileName
                            // In a full run, a remote version that is not newer ends the run here,
                            // so download and install are skipped; step 1 ends after any found
                            // result.
                            if(it.version <= BuildConfig.VERSION_NAME)
                                autoUpdateComplete()
                            if (autoUpdateStep == 1) {
                                autoUpdateComplete()
                            }
                        }else if (it is UpdateManager.CheckResult.NotFound) {
                            autoUpdateSubText = "not found"
                            autoUpdateCancel()
                        }else if (it is UpdateManager.CheckResult.Fail) {
                            autoUpdateSubText = "fail: ${it.errorMessage}"
                            autoUpdateCancel()
                        }
                    }
                    delay(500)
                }

                if (autoUpdateStep == 0 || autoUpdateStep == 2) {
                    autoUpdateText = "downloading...."
                    autoUpdateSubText = ""
                    delay(1000)
                    // Matters mostly when step 2 runs alone, since remoteFileName then comes from
                    // whatever check ran before; on rejection the run is cancelled and the
                    // coroutine returns.
                    if (!UpdateManager.isValidRemoteFileName(remoteFileName)) {
                        autoUpdateSubText = "파일 이름이 없습니다."
                        autoUpdateCancel()
                        return@launch
                    }
                    try {
                        UpdateManager.download(hostName, httpPort, remoteDir, remoteFileName, apkFilePath).collect {
                            if (it is UpdateManager.DownloadResult.Downloading) {
                                autoUpdateSubText = it.progressMessage
                            }else if (it is UpdateManager.DownloadResult.Complete) {
                                autoUpdateSubText = "complete: " + remoteFileName
                                if (autoUpdateStep == 2) {
                                    autoUpdateComplete()
                                }
                            }else if (it is UpdateManager.DownloadResult.Fail) {
                                autoUpdateSubText = "${it.errorMessage}"
                                autoUpdateCancel()
                            }

                        }
                    }catch (e: Exception){
                        e.printStackTrace()
                        // A download exception removes the file at apkFilePath, so in a full run
                        // the install stage's isFile check then cancels with its missing-file
                        // message.
                        File(apkFilePath).delete()
                        update()
                    }
                    delay(500)
                }

                if (autoUpdateStep == 0 || autoUpdateStep == 3) {
                    autoUpdateText = "installing...."
                    autoUpdateSubText = "$apkFileName"
                    delay(1000)

                    // Install-only runs (step 3) depend on a file left by an earlier download.
                    if (!File(apkFilePath).isFile) {
                        autoUpdateSubText = "파일이 없습니다."
                        autoUpdateCancel()
                        return@launch
                    }
                    UpdateManager.install(TaskManager.mainActivity, apkFilePath)

                    if (autoUpdateStep == 3) {
                        autoUpdateComplete()
                    }
                    delay(500)
                }

                if(autoUpdateStep == 0) {
                    autoUpdateComplete()
                }

            }catch (e: Exception){
                e.printStackTrace()
                // a cancel (a complete step, a failure, the cancel button) keeps its own text
                if (e !is CancellationException) {
                    autoUpdateSubText = "fail: ${e.message}"
                    autoUpdateCancel()
                }
            }
        }
    }

    /**
     * Cancels job even when called from inside the coroutine; the running run then cancels itself,
     * and the outer catch skips the CancellationException this raises.
     */
    internal fun autoUpdateComplete(){
        job?.cancel()
        job = null
        isAutoUpdate = false
    }

    /**
     * Does nothing once job is null, so after a complete or an earlier cancel, a later call leaves
     * isAutoUpdate untouched.
     */
    internal fun autoUpdateCancel(){
        if (job == null) return
        job?.cancel()
        job = null
        isAutoUpdate = false
    }

    fun cancelAutoUpdate() {
        autoUpdateCancel()
        // Set after the cancel, so this text appears even if no run was active.
        autoUpdateText = "취소됨"
    }

    /**
     * check, download and install each start a single-stage run through autoUpdate.
     */
    fun check() {
        autoUpdate(1)
    }
    fun download() {
        autoUpdate(2)
    }
    fun install() {
        autoUpdate(3)
    }
}
