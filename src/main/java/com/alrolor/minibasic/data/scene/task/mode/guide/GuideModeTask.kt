/*
 * Runs guide mode as a state machine. invoke starts at Home and loops; each run step performs one
 * scene task and returns the next GuideModeId, until a confirmed mode change yields Exit. Home
 * diverts to Charge on low battery, otherwise moves to the initial position and plays content.
 * Idle waits in a stand scene, Charge alternates charging and a charge scene, and RemoteControl
 * goes back to Home. RemoteManager's guide state is set on entry, before content and before
 * charging.
 */
package com.alrolor.minibasic.data.scene.task.mode.guide

import com.alrolor.minibasic.data.BatteryCheckerObj
import com.alrolor.minibasic.data.SetupManger
import com.alrolor.minibasic.data.mode.ModeCheckerObj
import com.alrolor.minibasic.data.mode.ModeObj
import com.alrolor.minibasic.data.remote.RemoteManager
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.contents.ContentsTask
import com.alrolor.minibasic.data.scene.task.mode.ModeChangeSceneTask
import com.alrolor.minibasic.data.scene.task.remote.RemoteControlTask
import com.alrolor.minibasic.data.scene.task.system.charge.ChargeSceneTask
import com.alrolor.minibasic.data.scene.task.system.charge.ChargeTask
import com.alrolor.minibasic.data.scene.task.system.move.MoveTask

class GuideModeTask {

    /**
     * States of the loop in invoke; only ModeChange carries data, the mode it asks to switch to.
     */
    sealed class GuideModeId {
        data object Home : GuideModeId()

        data object Idle : GuideModeId()

        data object Exit : GuideModeId()

        data object Charge : GuideModeId()

        data object RemoteControl : GuideModeId()

        data class ModeChange(val mode: ModeObj.Mode) : GuideModeId()
    }

    private suspend fun runHome(sceneManager: SceneManager): GuideModeId {
        // Checked before moving, so a low battery skips both the move and the content.
        if (BatteryCheckerObj.resultSf.value == BatteryCheckerObj.Result.LOW) {
            return GuideModeId.Charge
        }

        // Returns to the configured initial position, which is passed as both position arguments.
        MoveTask(SetupManger.Open.Move.initPosPoi, SetupManger.Open.Move.initPosPoi, "").invoke(sceneManager)

        RemoteManager.setState(RemoteManager.State.Guide(RemoteManager.State.Guide.GuideState.Contents))
        // The when is exhaustive over ContentsTask.Result, so a new result kind will not compile
        // until it is mapped here.
        return when (val res = ContentsTask(ModeObj.Mode.GUIDE).invoke(sceneManager)) {
            is ContentsTask.Result.Idle -> {
                GuideModeId.Idle
            }

            is ContentsTask.Result.LowBattery -> {
                GuideModeId.Charge
            }

            is ContentsTask.Result.ModeChange -> {
                GuideModeId.ModeChange(res.mode)
            }
        }
    }

    private suspend fun runIdle(sceneManager: SceneManager): GuideModeId {
        // A wake-up goes back to Home, which re-checks the battery and moves again before content.
        return when (val res = StandSceneTask().invoke(sceneManager)) {
            is StandSceneTask.Result.WakeUp -> {
                GuideModeId.Home
            }

            is StandSceneTask.Result.LowBattery -> {
                GuideModeId.Charge
            }

            is StandSceneTask.Result.RemoteControlContents -> {
                GuideModeId.RemoteControl
            }

            is StandSceneTask.Result.ModeChange -> {
                GuideModeId.ModeChange(res.mode)
            }
        }
    }

    private suspend fun runModeChange(sceneManager: SceneManager, mode: ModeObj.Mode): GuideModeId {
        return when (ModeChangeSceneTask(mode).invoke(sceneManager)) {
            // OK is the only path to Exit; the new mode is stored before invoke's loop ends.
            ModeChangeSceneTask.Result.OK -> {
                ModeObj.setMode(mode)
                GuideModeId.Exit
            }

            ModeChangeSceneTask.Result.SKIP -> {
                // SKIP records a break time before staying in guide mode, while CANCEL returns
                // Home without recording one.
                ModeCheckerObj.setBreakTime()
                GuideModeId.Home
            }

            ModeChangeSceneTask.Result.CANCEL -> {
                GuideModeId.Home
            }
        }
    }

    private suspend fun runCharge(sceneManager: SceneManager): GuideModeId {
        RemoteManager.setState(
            RemoteManager.State.Guide(RemoteManager.State.Guide.GuideState.Charge)
        )

        // Charging runs once before the first charge scene, so the scene always sees a charge
        // attempt.
        ChargeTask().invoke(sceneManager)

        // Keep charging until the charge scene reports completion or a mode change
        while (true) {
            val result = ChargeSceneTask().invoke(sceneManager)

            if (result is ChargeSceneTask.Result.ModeChange) {
                return GuideModeId.ModeChange(result.mode)
            } else if (result is ChargeSceneTask.Result.Complete) {
                return GuideModeId.Home
            }

            // Any other result charges again and repeats, so this loop has no exit other than
            // ModeChange or Complete.
            ChargeTask().invoke(sceneManager)
        }
    }

    private suspend fun runRemoteControl(sceneManager: SceneManager): GuideModeId {
        // The task's outcome is not inspected, and Home is always the next state.
        RemoteControlTask().invoke(sceneManager)
        return GuideModeId.Home
    }

    suspend operator fun invoke(sceneManager: SceneManager) {
        RemoteManager.setState(
            RemoteManager.State.Guide(RemoteManager.State.Guide.GuideState.Begin)
        )

        // Home is the start state, so every guide run begins with the battery check.
        var result: GuideModeId = GuideModeId.Home

        while (true) {
            result = when (val current = result) {
                is GuideModeId.Home -> {
                    runHome(sceneManager)
                }
                is GuideModeId.Idle -> {
                    runIdle(sceneManager)
                }
                is GuideModeId.Charge -> {
                    runCharge(sceneManager)
                }
                is GuideModeId.ModeChange -> {
                    runModeChange(sceneManager, current.mode)
                }
                is GuideModeId.RemoteControl -> {
                    runRemoteControl(sceneManager)
                }
                is GuideModeId.Exit -> {
                    // Exits the while loop, not just the when, which ends invoke.
                    break
                }
            }
        }
    }
}
