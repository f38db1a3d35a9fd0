/*
 * Runs the rest scene as a suspend call that returns how the scene ended. invoke first calls
 * CaptionObj.showAllExceptCaption with BACK and HOME as the set. It then starts three collector
 * jobs that rebuild the SceneView.Rest whenever the established-mode, charging or battery flow
 * emits, plus a mode-check job. Finally it suspends in receiveResult until either the charge
 * button or the mode check sends a Result.
 */
package com.alrolor.minibasic.data.scene.task.mode.rest

import com.alrolor.minibasic.data.CaptionObj
import com.alrolor.minibasic.data.mode.ModeObj
import com.alrolor.minibasic.data.mode.ModeOperationObj
import com.alrolor.minibasic.data.robot.RobotObj
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.ResultSceneTask
import com.alrolor.minibasic.data.scene.task.addModeCheckJob
import com.alrolor.minibasic.view.layer1_scene.SceneView

class RestSceneTask : ResultSceneTask<RestSceneTask.Result>() {
    /**
     * Charge comes from the view's charge button; ModeChange carries the mode reported by the
     * mode-check job.
     */
    sealed class Result {
        data object Charge : Result()
        class ModeChange(val mode: ModeObj.Mode) : Result()
    }

    /**
     * Reads the current value of all three flows rather than the value a collector received, so
     * any single emission refreshes every field; a null battery level shows as 0 and a null
     * charging flag counts as not charging.
     */
    fun updateView(sceneManager: SceneManager) {
        setSceneView(
            sceneManager,
            SceneView.Rest(
                RobotObj.batteryLevelSf.value ?: 0,
                RobotObj.isChargingSf.value == true,
                this::onCharge,
                ModeOperationObj.establishModeSf.value,
            ),
        )
    }

    suspend operator fun invoke(sceneManager: SceneManager): Result {
        CaptionObj.showAllExceptCaption(setOf(CaptionObj.Caption.BACK, CaptionObj.Caption.HOME))
        addJobResult {
            ModeOperationObj.establishModeSf.collect {
                updateView(sceneManager)
            }
        }
        addJobResult {
            RobotObj.isChargingSf.collect {
                updateView(sceneManager)
            }
        }
        addJobResult {
            RobotObj.batteryLevelSf.collect {
                updateView(sceneManager)
            }
        }
        addModeCheckJob { mode ->
            sendResult(Result.ModeChange(mode))
        }
        return receiveResult(sceneManager)
    }

    /**
     * Passed to the view as a plain, non-suspending callback, so it uses sendLaunchResult, unlike
     * the mode-check lambda, which calls sendResult.
     */
    fun onCharge() {
        sendLaunchResult(Result.Charge)
    }
}
