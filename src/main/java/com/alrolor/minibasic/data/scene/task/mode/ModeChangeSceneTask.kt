package com.alrolor.minibasic.data.scene.task.mode

import com.alrolor.minibasic.data.SetupManger
import com.alrolor.minibasic.data.mode.ModeObj
import com.alrolor.minibasic.data.mode.ModeOperationObj
import com.alrolor.minibasic.data.robot.RobotObj
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.CountSceneTask
import com.alrolor.minibasic.view.layer1_scene.SceneView

/**
 * Shows the mode-change scene for the given mode; the countdown comes from the open-setup timeout
 * in seconds.
 */
class ModeChangeSceneTask(val mode: ModeObj.Mode) : CountSceneTask<ModeChangeSceneTask.Result>(SetupManger.Open.showChangeModeSceneTimeoutSec) {
    enum class Result {
        OK, SKIP, CANCEL,
    }

    override suspend operator fun invoke(sceneManager: SceneManager): Result {
        addJobResult {
            // Each countdown tick redraws the view so the shown seconds stay current; when the
            // count finishes the task resolves as OK.
            runCountJob(sceneManager){
                updateView(sceneManager)
            }
            sendResult(Result.OK)
        }
        // Battery, charging and mode changes each redraw the scene so it never shows stale robot
        // state.
        addJobResult {
            RobotObj.batteryLevelSf.collect{
                updateView(sceneManager)
            }
        }
        addJobResult {
            RobotObj.isChargingSf.collect{
                updateView(sceneManager)
            }
        }
        addJobResult {
            ModeOperationObj.establishModeSf.collect{
                updateView(sceneManager)
                // Any established mode other than the one this scene was opened for ends the task
                // as CANCEL.
                if(it.mode != mode){
                    sendResult(Result.CANCEL)
                }
            }
        }
        return receiveResult(sceneManager)
    }

    private fun updateView(sceneManager: SceneManager){
        val timeout = SceneView.ModeChange(
            mode,
            RobotObj.batteryLevelSf.value ?: 0,
            RobotObj.isChargingSf.value ?: false == true,
            countSec,
            ::onStartRest,
            ::onSkipRest,
            ModeOperationObj.establishModeSf.value,
        )
        setSceneView(sceneManager, timeout)
    }

    /**
     * Both buttons resolve the task directly from the view callbacks.
     */
    private fun onStartRest() {
        sendLaunchResult(Result.OK)
    }

    private fun onSkipRest() {
        sendLaunchResult(Result.SKIP)
    }
}
