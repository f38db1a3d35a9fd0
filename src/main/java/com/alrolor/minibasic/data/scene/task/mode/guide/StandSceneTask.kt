package com.alrolor.minibasic.data.scene.task.mode.guide

import com.alrolor.minibasic.data.CaptionObj
import com.alrolor.minibasic.data.ProcessObj
import com.alrolor.minibasic.data.contents.ContentsManager
import com.alrolor.minibasic.data.mode.ModeObj
import com.alrolor.minibasic.data.remote.RemoteEventManager
import com.alrolor.minibasic.data.remote.RemoteManager
import com.alrolor.minibasic.data.robot.RobotObj
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.ResultSceneTask
import com.alrolor.minibasic.data.scene.task.addLowBatteryCheckJob
import com.alrolor.minibasic.data.scene.task.addModeCheckJob
import com.alrolor.minibasic.view.layer1_scene.SceneView
import kotlinx.coroutines.delay

/**
 * Standby scene that plays looping movies until a person, touch, pause, remote move, mode change
 * or low battery ends it.
 */
class StandSceneTask : ResultSceneTask<StandSceneTask.Result>() {

    sealed class Result {

        data object WakeUp : Result()

        data object RemoteControlContents : Result()

        class ModeChange(val mode: ModeObj.Mode) : Result()

        data object LowBattery : Result()
    }

    private var videoIndex = 0

    private var isError = false

    private var errorMessage = ""

    override fun onBegin(sceneManager: SceneManager) {
        super.onBegin(sceneManager)

        RemoteManager.setState(RemoteManager.State.Guide(RemoteManager.State.Guide.GuideState.Idle))
    }

    suspend fun invoke(sceneManager: SceneManager): Result {
        CaptionObj.isShow = false

        // Checked before any view or job is set up, so a task that starts while paused ends at
        // once with WakeUp and never shows the standby video.
        if (ProcessObj.pauseSf.value) return Result.WakeUp

        updateView(sceneManager)

        // Polls every 100 ms instead of collecting; a null value counts as no person found.
        addJobResult {
            while (true) {
                val isFoundPerson = RobotObj.isPersonSf.value

                if (isFoundPerson == true) {
                    sendResult(Result.WakeUp)
                }

                delay(100)
            }
        }

        addJobResult {
            // Collecting a state flow also delivers its current value first, but the check above
            // has already returned when that value is true.
            ProcessObj.pauseSf.collect {
                if (it) {
                    sendResult(Result.WakeUp)
                }
            }
        }

        addJobResult {
            // Checked every 300 ms; the first remote move ends standby with RemoteControlContents.
            while (RemoteEventManager.isMove.not()) {
                delay(300)
            }

            sendResult(Result.RemoteControlContents)
        }

        addModeCheckJob(this) {
            sendResult(Result.ModeChange(it))
        }

        addLowBatteryCheckJob(this) {
            sendResult(Result.LowBattery)
        }

        // Suspends until the first result is sent by any job or callback above.
        return receiveResult(sceneManager)
    }

    private fun updateView(sceneManager: SceneManager) {
        val standView = SceneView.Stand(
            videoIndex = videoIndex,
            // Falls back to the promotion movies when there are no standby movies
            movieInfoArray = run {
                if (ContentsManager.standbyContents.movieList.size > 0) {
                    ContentsManager.standbyContents.movieList
                } else {
                    ContentsManager.promoteContents.movieList
                }
            },
            onClick = this::onClick,
            onError = { error ->
                onError(sceneManager, error)
            },
            isError = isError,
            errorMessage = errorMessage,
            onErrorOk = this::onErrorOk,
        )

        setSceneView(sceneManager, standView)
    }

    private fun onClick() {
        sendLaunchResult(Result.WakeUp)
    }

    /**
     * The error is kept in fields so that later calls to updateView keep showing the error dialog.
     */
    private fun onError(sceneManager: SceneManager, message: String) {
        isError = true
        errorMessage = message

        updateView(sceneManager)
    }

    private fun onErrorOk() {
        sendLaunchResult(Result.WakeUp)
    }
}
