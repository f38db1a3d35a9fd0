/*
 * Runs rest mode. It first sets the remote state to Rest and runs a charge task. It then
 * repeatedly shows the rest scene and acts on its result. It returns only after a requested mode
 * change is confirmed.
 */
package com.alrolor.minibasic.data.scene.task.mode.rest

import com.alrolor.minibasic.data.mode.ModeCheckerObj
import com.alrolor.minibasic.data.mode.ModeObj
import com.alrolor.minibasic.data.remote.RemoteManager
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.mode.ModeChangeSceneTask
import com.alrolor.minibasic.data.scene.task.system.charge.ChargeTask

/**
 * Mini 휴식
 */
class RestModeTask {

    suspend operator fun invoke(sceneManager: SceneManager) {
        RemoteManager.setState(RemoteManager.State.Rest)
        ChargeTask()(sceneManager)

        var res = RestSceneTask()(sceneManager)
        // Each pass handles one rest-scene result and then shows the scene again. The only exit is
        // the break after a confirmed mode change.
        while (true) {
            when (res) {
                is RestSceneTask.Result.ModeChange -> {
                    when(ModeChangeSceneTask(res.mode)(sceneManager)) {
                        ModeChangeSceneTask.Result.OK -> {
                            // The new mode is stored only after the change scene returns OK, and
                            // invoke then ends.
                            ModeObj.setMode(res.mode)
                            break
                        }
                        ModeChangeSceneTask.Result.SKIP -> {
                            // On SKIP the break time is recorded and the mode stays Rest.
                            ModeCheckerObj.setBreakTime()
                        }
                        else -> {}
                    }
                }
                is RestSceneTask.Result.Charge -> {
                    // After charging, the loop shows the rest scene again.
                    ChargeTask()(sceneManager)
                }
                else -> {}
            }

            res = RestSceneTask()(sceneManager)
        }
    }

}
