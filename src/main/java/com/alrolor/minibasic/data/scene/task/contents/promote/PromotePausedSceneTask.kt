package com.alrolor.minibasic.data.scene.task.contents.promote

import com.alrolor.minibasic.data.mode.ModeObj
import com.alrolor.minibasic.data.mode.PromoteModeManager
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.CountSceneTask
import com.alrolor.minibasic.data.scene.task.addModeCheckJob
import com.alrolor.minibasic.view.layer1_scene.SceneView

/**
 *   홍보 모드 - 일시정지 씬태스크
 *   카운트가 끝나면 재시도 결과를 보냄.
 *
 */
class PromotePausedSceneTask(
    private val reason: PromoteRunningSceneTask.Result.Pause.Reason
): CountSceneTask<PromotePausedSceneTask.Result>(PromoteModeManager.promotePausedSceneTaskTimeoutSec) {

    sealed class Result {
        data object Retry:Result()
        data object Contents:Result()
        class ModeChange(val mode: ModeObj.Mode):Result()

    }

    /**
     * Two jobs race to send a result: the countdown sends Retry when it ends, the mode check sends
     * ModeChange; the first result received is returned.
     */
    suspend operator fun invoke(sceneManager: SceneManager): Result {

        addJobResult {

            // The view is set before counting so the paused screen shows the starting countSec.
            runCountJob(
                sceneManager = sceneManager,
                doBeforeJob = { updateView(sceneManager) },
            )

            sendResult(Result.Retry)
        }

        addModeCheckJob {
            sendResult(Result.ModeChange(it))
        }

        return receiveResult(sceneManager)
    }

    private fun updateView(sceneManager: SceneManager){
        sceneManager.setSceneView(SceneView.PromotePaused(
            reason = reason,
            leftSec = countSec,
            onRetry = ::onRetry,
            onContents = ::onContents,
            onAbort = ::onAbort
        ))
    }

    /**
     * Retry and Contents come from UI callbacks, so they are sent through a launch rather than
     * directly.
     */
    private fun onRetry(){
        sendLaunchResult(Result.Retry)
    }

    private fun onContents(){
        sendLaunchResult(Result.Contents)
    }

    /**
     * Abort only restarts the countdown and sends no result, so the task keeps waiting.
     */
    private fun onAbort(){
        resetCount()
    }

}
