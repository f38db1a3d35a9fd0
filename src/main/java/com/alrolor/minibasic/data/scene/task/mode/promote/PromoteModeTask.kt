/*
 * Runs promote mode as a state machine: invoke starts at Home and repeatedly passes the current
 * PromoteModeId to its handler, which returns the next id, until Exit ends the loop. Home moves to
 * the initial position, resets the PromoteModeManager counters and plays running scenes; a pause
 * can retry, change mode or go to contents. Charge, contents and mode-change handlers return Home,
 * Charge, another ModeChange or Exit. Only a confirmed mode change yields Exit, so every other
 * outcome keeps the mode running. RemoteManager state is set at begin, on contents and on charge.
 */
package com.alrolor.minibasic.data.scene.task.mode.promote

import com.alrolor.minibasic.data.BatteryCheckerObj
import com.alrolor.minibasic.data.SetupManger
import com.alrolor.minibasic.data.contents.PromoteContents
import com.alrolor.minibasic.data.mode.ModeCheckerObj
import com.alrolor.minibasic.data.mode.ModeObj
import com.alrolor.minibasic.data.mode.PromoteModeManager
import com.alrolor.minibasic.data.remote.RemoteManager
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.contents.ContentsTask
import com.alrolor.minibasic.data.scene.task.contents.promote.PromotePausedSceneTask
import com.alrolor.minibasic.data.scene.task.contents.promote.PromoteRunningSceneTask
import com.alrolor.minibasic.data.scene.task.mode.ModeChangeSceneTask
import com.alrolor.minibasic.data.scene.task.system.charge.ChargeSceneTask
import com.alrolor.minibasic.data.scene.task.system.charge.ChargeTask
import com.alrolor.minibasic.data.scene.task.system.move.MoveTask

class PromoteModeTask(private val promoteContents: PromoteContents) {

    /**
     * Each id names the next handler invoke will run; ModeChange carries the target mode to
     * runModeChange.
     */
    sealed class PromoteModeId {
        data object Home : PromoteModeId()
        data object Charge : PromoteModeId()
        data class ModeChange(val mode: ModeObj.Mode) : PromoteModeId()

        data object Exit : PromoteModeId()
    }


    /**
     * Maps ContentsTask results one-to-one onto next ids: a mode change passes its mode on, idle
     * returns Home and low battery goes to Charge.
     */
    private suspend fun runContents(sceneManager: SceneManager): PromoteModeId {
        RemoteManager.setState(RemoteManager.State.Promote(RemoteManager.State.Promote.PromoteState.Contents))
        val res = ContentsTask(ModeObj.Mode.PROMOTE).invoke(sceneManager)
        return when (res) {
            is ContentsTask.Result.ModeChange -> {
                PromoteModeId.ModeChange(res.mode)
            }

            is ContentsTask.Result.Idle -> {
                PromoteModeId.Home
            }

            is ContentsTask.Result.LowBattery -> {
                PromoteModeId.Charge
            }
        }
    }

    private suspend fun runHome(sceneManager: SceneManager) : PromoteModeId {
        // The battery is checked before moving, so a low reading goes straight to Charge without
        // travelling or resetting the counters.
        if (BatteryCheckerObj.resultSf.value == BatteryCheckerObj.Result.LOW) return PromoteModeId.Charge

        // Both destName and poi take the configured initial position, so every entry to Home first
        // travels there.
        MoveTask(
            destName = SetupManger.Open.Move.initPosPoi,
            poi = SetupManger.Open.Move.initPosPoi,
            ""
        ).invoke(sceneManager)

        // Both counters are set to 0 on each entry to Home, before the first running scene is
        // invoked.
        PromoteModeManager.index = 0
        PromoteModeManager.videoIndex = 0

        // Repeats the running scene after a Retry; only a Contents pause result leaves by break,
        // falling through to runContents.
        while (true) {
            val res = PromoteRunningSceneTask(promoteContents).invoke(sceneManager)
            when (res) {
                is PromoteRunningSceneTask.Result.Pause -> {
                    val res = PromotePausedSceneTask(res.reason).invoke(sceneManager)
                    when (res) {
                        is PromotePausedSceneTask.Result.Retry -> {
                            // Loop
                        }

                        is PromotePausedSceneTask.Result.ModeChange -> {
                            return PromoteModeId.ModeChange(res.mode)
                        }

                        is PromotePausedSceneTask.Result.Contents -> {
                            break
                        }
                    }
                }

                is PromoteRunningSceneTask.Result.ModeChange -> {
                    return PromoteModeId.ModeChange(res.mode)
                }

                is PromoteRunningSceneTask.Result.LowBattery -> {
                    return PromoteModeId.Charge
                }
            }
        }

        // Reached only through the Contents break; whatever contents returns becomes the next id
        // directly.
        return runContents(sceneManager)
    }

    private suspend fun runModeChange(sceneManager: SceneManager, mode: ModeObj.Mode) : PromoteModeId {
        val result = ModeChangeSceneTask(mode).invoke(sceneManager)
        return when (result) {
            // OK commits the new mode and returns Exit, the only path that ends invoke.
            ModeChangeSceneTask.Result.OK -> {
                ModeObj.setMode(mode)
                PromoteModeId.Exit
            }

            // SKIP records a break time through ModeCheckerObj before returning Home, while CANCEL
            // returns Home without it.
            ModeChangeSceneTask.Result.SKIP -> {
                ModeCheckerObj.setBreakTime()
                PromoteModeId.Home
            }

            ModeChangeSceneTask.Result.CANCEL -> {
                PromoteModeId.Home
            }
        }
    }

    private suspend fun runCharge(sceneManager: SceneManager) : PromoteModeId {

        RemoteManager.setState(RemoteManager.State.Promote(RemoteManager.State.Promote.PromoteState.Charge))
        // One charge step runs before the charge scene is first shown, and each Charge result from
        // the scene runs another.
        ChargeTask().invoke(sceneManager)

        // Loops until the scene reports Complete, which returns Home, or a mode change.
        while (true) {
            val result = ChargeSceneTask().invoke(sceneManager)
            when (result) {
                is ChargeSceneTask.Result.Charge -> {
                    ChargeTask().invoke(sceneManager)
                }

                is ChargeSceneTask.Result.ModeChange -> {
                    return PromoteModeId.ModeChange(result.mode)
                }

                is ChargeSceneTask.Result.Complete -> {
                    return PromoteModeId.Home
                }
            }
        }

    }

    suspend operator fun invoke(sceneManager: SceneManager)  {
        RemoteManager.setState(RemoteManager.State.Promote(RemoteManager.State.Promote.PromoteState.Begin))

        // result holds the next id and is reassigned on each pass from the handler's return value.
        var result : PromoteModeId = PromoteModeId.Home
        loop@while (true) {
            result = when (result) {
                is PromoteModeId.Home -> runHome(sceneManager)
                is PromoteModeId.Charge -> runCharge(sceneManager)
                is PromoteModeId.ModeChange -> {
                    runModeChange(sceneManager, result.mode)
                }
                is PromoteModeId.Exit -> {
                    // The label lets this break leave the while loop from inside the when
                    // expression.
                    break@loop
                }
            }
        }
    }
}
