/*
 * Runs the robot's guide mode: it sets the remote state to guide, moves to the initial position,
 * then loops over guide contents. When contents end idle or ask for a mode change, a mode-change
 * scene runs. Only an OK result sets the new mode and ends the loop, while SKIP extends the
 * current mode's time and play continues.
 */
package com.alrolor.minibasic.data.task.mini.loop.mode.guide

import com.alrolor.minibasic.data.RobotManager
import com.alrolor.minibasic.data.SetupManger
import com.alrolor.minibasic.data.mode.ModeManager
import com.alrolor.minibasic.data.remote.RemoteManager
import com.alrolor.minibasic.data.task.Task
import com.alrolor.minibasic.data.task.mini.loop.contents.ContentsTask
import com.alrolor.minibasic.data.task.mini.loop.mode.ModeChangeSceneTask
import com.alrolor.minibasic.data.task.mini.loop.remote.RemoteControlTask
import com.alrolor.minibasic.data.task.mini.loop.system.move.MoveTask

class GuideModeTask : Task() {

    /**
     * Returns true only when the stand scene asks for a mode change and that change comes back OK.
     * Off the initial position it skips the stand scene and returns false at once.
     */
    private suspend fun runIdle(): Boolean {
        if (RobotManager.isRobotInLocations(SetupManger.Open.Move.initPosPoi)) {
            when (val res = StandSceneTask().run()) {
                is StandSceneTask.Result.WakeUp -> return false
                is StandSceneTask.Result.ModeChange -> {
                    when (ModeChangeSceneTask(res.mode).run()) {
                        ModeChangeSceneTask.Result.OK -> {
                            ModeManager.setMode(res.mode)
                            return true
                        }

                        // SKIP keeps guide mode and falls through to return false, so guide
                        // contents resume.
                        ModeChangeSceneTask.Result.SKIP -> ModeManager.setExtendTime()

                        else -> {}
                    }
                }

                is StandSceneTask.Result.RemoteControlContents -> RemoteControlTask().run()
            }
        }
        return false
    }


    /**
     * Same OK and SKIP handling as in runIdle, but for a mode the contents task reports directly.
     */
    private suspend fun runModeChange(mode: ModeManager.Mode): Boolean {
        when (ModeChangeSceneTask(mode).run()) {
            ModeChangeSceneTask.Result.OK -> {
                ModeManager.setMode(mode)
                return true
            }

            ModeChangeSceneTask.Result.SKIP -> ModeManager.setExtendTime()

            else -> {}
        }
        return false
    }


    override suspend fun onRun() {
        var res: ContentsTask.Result
        RemoteManager.setState(RemoteManager.State.Guide(RemoteManager.State.Guide.GuideState.begin))
        MoveTask(SetupManger.Open.Move.initPosPoi, SetupManger.Open.Move.initPosPoi, "").run()
        // Play guide contents until a mode change is accepted, returning to the initial position after each round
        do {
            res = ContentsTask(ModeManager.Mode.GUIDE).run()
            when (res) {
                is ContentsTask.Result.Idle -> {
                    if (runIdle()) break
                }

                is ContentsTask.Result.ModeChange -> {
                    if (runModeChange(res.mode)) break
                }

                else -> {}
            }
            // Runs after every round that did not break, whatever the result, so each round starts
            // from the initial position.
            MoveTask(SetupManger.Open.Move.initPosPoi, SetupManger.Open.Move.initPosPoi, "").run()
        } while (true)

    }
}
