package com.alrolor.minibasic.data.scene.task.system.charge

import com.alrolor.minibasic.data.mode.ModeOperationObj
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.ResultSceneTask
import com.alrolor.minibasic.view.layer1_scene.SceneView

class ChargeStayFailedSceneTask : ResultSceneTask<ChargeStayFailedSceneTask.Result>() {
    enum class Result {
        RESTART, ABORT
    }

    private fun updateView(sceneManager: SceneManager) {
        setSceneView(sceneManager, SceneView.ChargeStayFailed(
            ::onRestart, ::onAbort,
            ModeOperationObj.establishModeSf.value)
        )
    }

    /**
     * Blocks until onRestart or onAbort sends a result through receiveResult.
     */
    suspend operator fun invoke(sceneManager: SceneManager): Result {
        // collect on the state flow emits its current value first, so the view is drawn once at
        // once and again on every change.
        addJobResult {
            // Redraw the scene whenever the establish mode changes
            ModeOperationObj.establishModeSf.collect {
                // The collected value is ignored; updateView rereads the flow's current value.
                updateView(sceneManager)
            }
        }
        return receiveResult(sceneManager)
    }

    private fun onRestart() {
        sendLaunchResult(Result.RESTART)
    }

    private fun onAbort() {
        sendLaunchResult(Result.ABORT)
    }
}
