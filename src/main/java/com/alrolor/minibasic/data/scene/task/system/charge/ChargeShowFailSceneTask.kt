package com.alrolor.minibasic.data.scene.task.system.charge

import com.alrolor.minibasic.data.SetupManger
import com.alrolor.minibasic.data.mode.ModeOperationObj
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.CountSceneTask
import com.alrolor.minibasic.view.layer1_scene.SceneView

/**
 * Shows why a charge start failed and asks whether to retry, stay or abort, with tryCount starting
 * at zero.
 */
class ChargeShowFailSceneTask(
    private val tryCount: Int,
    private val reason: ChargeStartSceneTask.Result,
) : CountSceneTask<ChargeShowFailSceneTask.Result>(SetupManger.Rest.Charge.chargeShowFailSceneTimeoutSec) {
    enum class Result {RETRY, STAY, ABORT}

    suspend operator fun invoke(sceneManager: SceneManager) = run {
        addJobResult {
            // The countdown job only reaches sendResult after runCountJob returns, and updateView
            // runs on each tick so the shown seconds track countSec.
            runCountJob(sceneManager) { updateView(sceneManager) }
            // On timeout: retry while tries remain, otherwise give up
            sendResult(if (tryCount < SetupManger.Rest.Charge.chargeShowFailSceneTryCountMax - 1) Result.RETRY else Result.ABORT)
        }

        addJobResult {
            // Redraws whenever the establish mode changes, so the view's mode field never goes
            // stale while the countdown is idle.
            ModeOperationObj.establishModeSf.collect { updateView(sceneManager) }
        }

        // Suspends until the first result from a timeout or a button; the tap handlers below send
        // it without suspending.
        receiveResult(sceneManager)
    }

    private fun updateView(sceneManager: SceneManager) {
        sceneManager.setSceneView(
            SceneView.ChargeShowFail(
                tryCount,
                SetupManger.Rest.Charge.chargeShowFailSceneTryCountMax,
                reason,
                countSec,
                ::onRetry,
                ::onStay,
                ::onAbort,
                ModeOperationObj.establishModeSf.value,
            )
        )
    }

    private fun onRetry() {
        sendLaunchResult(Result.RETRY)
    }

    private fun onStay() {
        sendLaunchResult(Result.STAY)
    }

    private fun onAbort() {
        sendLaunchResult(Result.ABORT)
    }
}
