package com.alrolor.minibasic.data.scene.task.system.charge

import com.alrolor.minibasic.data.BatteryCheckerObj
import com.alrolor.minibasic.data.CaptionObj
import com.alrolor.minibasic.data.mode.ModeObj
import com.alrolor.minibasic.data.mode.ModeOperationObj
import com.alrolor.minibasic.data.robot.RobotObj
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.ResultSceneTask
import com.alrolor.minibasic.data.scene.task.addModeCheckJob
import com.alrolor.minibasic.view.layer1_scene.SceneView

class ChargeSceneTask : ResultSceneTask<ChargeSceneTask.Result>() {

    sealed class Result {
        data object Charge : Result()
        data object Complete : Result()
        class ModeChange(val mode: ModeObj.Mode) : Result()
    }

    private fun onCharge() {
        // The charge button reports through the launch channel, not sendResult.
        sendLaunchResult(Result.Charge)
    }

    private fun updateView(sceneManager: SceneManager) {
        setSceneView(
            sceneManager, SceneView.Charge(
                RobotObj.batteryLevelSf.value ?: 0,
                RobotObj.isChargingSf.value ?: false,
                ::onCharge,
                ModeOperationObj.establishModeSf.value
            )
        )
    }

    suspend operator fun invoke(sceneManager: SceneManager): Result {
        CaptionObj.showAllExceptCaption(
            setOf(CaptionObj.Caption.BACK, CaptionObj.Caption.HOME)
        )

        // The view is rebuilt from the current values of all three flows whenever either the mode
        // or the charging flag changes.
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
            // Only a HIGH battery result ends charging; other results are ignored and the task
            // keeps waiting.
            BatteryCheckerObj.resultSf.collect {
                if (it == BatteryCheckerObj.Result.HIGH)
                    sendResult(Result.Complete)
            }
        }

        // A mode change ends the task with the new mode so the caller can switch scenes.
        addModeCheckJob(this@ChargeSceneTask) {
            sendResult(Result.ModeChange(it))
        }

        return receiveResult(sceneManager)
    }
}
