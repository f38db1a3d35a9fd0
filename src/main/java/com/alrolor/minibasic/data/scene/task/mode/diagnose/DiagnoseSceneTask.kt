package com.alrolor.minibasic.data.scene.task.mode.diagnose

import com.alrolor.minibasic.data.CaptionObj
import com.alrolor.minibasic.data.mode.ModeObj
import com.alrolor.minibasic.data.robot.RobotObj
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.ResultSceneTask
import com.alrolor.minibasic.data.scene.task.addModeCheckJob
import com.alrolor.minibasic.view.layer1_scene.SceneView

/**
 * Diagnose scene that resolves with either a charge request or a mode change, whichever is sent
 * first.
 */
class DiagnoseSceneTask : ResultSceneTask<DiagnoseSceneTask.Result>() {
    sealed class Result {
        data object Charge : Result()
        class ModeChange(val mode: ModeObj.Mode) : Result()
    }

    private fun updateView(sceneManager: SceneManager) {
        setSceneView(
            sceneManager,
            SceneView.Diagnose(
                RobotObj.batteryLevelSf.value ?: 0,
                RobotObj.isChargingSf.value == true,
                ::onCharge
            )
        )
    }

    /**
     * Hides every caption except back and home, then waits for a result.
     */
    suspend fun invoke(sceneManager: SceneManager): Result {
        CaptionObj.showAllExceptCaption(setOf(CaptionObj.Caption.BACK, CaptionObj.Caption.HOME))
        addJobResult {
            // Rebuilds the view on every charging-state change; a null battery level is shown as
            // 0.
            RobotObj.isChargingSf.collect {
                updateView(sceneManager)
            }
        }
        // A mode change seen while diagnosing ends the scene with that mode.
        addModeCheckJob {
            sendResult(Result.ModeChange(it))
        }

        return receiveResult(sceneManager)
    }

    private fun onCharge() {
        sendLaunchResult(Result.Charge)
    }
}
