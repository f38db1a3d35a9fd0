/*
 * Runs the diagnose flow by marking the remote state as Diagnose and then showing the diagnose
 * scene again and again. A charge result runs the charge task and returns to the scene. A mode
 * change result runs the mode change scene, and only an OK from it stores the chosen mode and ends
 * the loop.
 */
package com.alrolor.minibasic.data.scene.task.mode.diagnose

import com.alrolor.minibasic.data.mode.ModeCheckerObj
import com.alrolor.minibasic.data.mode.ModeObj
import com.alrolor.minibasic.data.remote.RemoteManager
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.mode.ModeChangeSceneTask
import com.alrolor.minibasic.data.scene.task.system.charge.ChargeTask

class DiagnoseTask {
    suspend operator fun invoke(sceneManager: SceneManager) {
        RemoteManager.setState(RemoteManager.State.Diagnose)

        // stay in the diagnose scene until a mode change is accepted
        while (true) {
            when (val result = DiagnoseSceneTask().invoke(sceneManager)) {
                is DiagnoseSceneTask.Result.Charge -> {
                    ChargeTask().invoke(sceneManager)
                }
                is DiagnoseSceneTask.Result.ModeChange -> {
                    when(ModeChangeSceneTask(mode = result.mode).invoke(sceneManager)) {
                        ModeChangeSceneTask.Result.OK -> {
                            ModeObj.setMode(result.mode)
                            break
                        }
                        ModeChangeSceneTask.Result.SKIP -> {
                            // SKIP records a break time and keeps the loop running. Any other
                            // result goes straight back to the diagnose scene.
                            ModeCheckerObj.setBreakTime()
                        }
                        else -> {}
                    }
                }
            }
        }
    }
}
