/*
 * Runs a move as a suspendable task: it first gets the robot off its charging pile if it is
 * charging, then navigates to a point of interest, and reports OK or ABORT. Both phases follow the
 * same pattern on one SceneManager. A start scene runs first, then repeated attempts carry a retry
 * counter. After each failed attempt a failure scene decides whether to retry, abort or, when
 * leaving the pile, stay. Navigation runs only after the leave phase returns true.
 */
package com.alrolor.minibasic.data.scene.task.system.move

import com.alrolor.minibasic.data.robot.Robot
import com.alrolor.minibasic.data.robot.RobotObj
import com.alrolor.minibasic.data.scene.SceneManager

/**
 * destName and ttsDestName go only to the navigation start and failure scenes, while poi is also
 * used for the location check.
 */
class MoveTask(
    private val destName: String,
    private val poi: String,
    private val ttsDestName: String
) {

    enum class Result {
        OK,
        ABORT
    }

    /**
     * Returns true once charging is no longer reported or the leave command reports status 1, and
     * false when any scene answers ABORT; retry is passed to each attempt and failure scene.
     */
    private suspend fun leaveChargePile(sceneManager: SceneManager): Boolean {
        var retry = 0
        retryLabel@ while (true) {
            // The !! throws if the charging flag holds null, so it must be set before this task
            // runs.
            if (! RobotObj.isChargingSf.value!!) {
                // 充電中ではない
                return true
            }

            val showStartTask = MoveLeaveShowStartSceneTask()
            val showStartResult = showStartTask.invoke(sceneManager)
            if (showStartResult == MoveLeaveShowStartSceneTask.Result.ABORT) {
                return false
            }

            // 充電装置から離れるために後退です : 開始
            while (true) {
                val leaveChargePileTask = MoveLeaveStartSceneTask(retry)
                val leaveChargePileResult = leaveChargePileTask.invoke(sceneManager)
                // Only OnResult with status 1 ends the phase here; every other outcome, including
                // UserAbort and Timeout, falls through to the charging check.
                when (leaveChargePileResult) {
                    is MoveLeaveStartSceneTask.Result.Ok -> {
                    }
                    is MoveLeaveStartSceneTask.Result.UserAbort -> {
                    }
                    MoveLeaveStartSceneTask.Result.Timeout -> {
                    }
                    is MoveLeaveStartSceneTask.Result.LeaveChargeResult -> {
                        when(leaveChargePileResult.leaveChargePileResult) {
                            is Robot.LeaveChargePileResult.Result -> {
                            }
                            is Robot.LeaveChargePileResult.OnResult -> {
                                if (leaveChargePileResult.leaveChargePileResult.status == 1) {
                                    return true
                                }
                            }
                            is Robot.LeaveChargePileResult.OnError -> {
                            }
                        }
                    }
                }

                // Checked after every attempt, so even a timed-out or errored attempt counts as
                // success if charging has stopped meanwhile.
                if (! RobotObj.isChargingSf.value!!) {
                    // 充電中から抜けたのでOK
                    return true
                }

                val showFailedResult = MoveLeaveShowFailSceneTask(retry, leaveChargePileResult).invoke(sceneManager)
                when(showFailedResult) {
                    MoveLeaveShowFailSceneTask.Result.RETRY -> {
                    }
                    MoveLeaveShowFailSceneTask.Result.ABORT -> {
                        return false
                    }
                    MoveLeaveShowFailSceneTask.Result.STAY -> {
                        // RESTART resets retry and jumps to the outer loop, which rechecks
                        // charging and shows the start scene again before new attempts.
                        val stayFailedResult = MoveLeaveStayFailedSceneTask().invoke(sceneManager)
                        when(stayFailedResult) {
                            MoveLeaveStayFailedSceneTask.Result.RESTART -> {
                                retry = 0
                                continue@retryLabel
                            }
                            MoveLeaveStayFailedSceneTask.Result.ABORT -> {
                                return false
                            }
                        }
                    }
                }
                // Counts failed attempts, so the first failure makes the next attempt receive 1;
                // on reaching Int.MAX_VALUE it goes back to 0 and restarts from the start scene
                // instead of overflowing.
                retry++
                if (retry == Int.MAX_VALUE) {
                    retry = 0
                    continue@retryLabel
                }
            }
        }
    }

    /**
     * Returns OK when the robot is already at poi or navigation reports status 1, and ABORT only
     * when a scene answers ABORT.
     */
    private suspend fun startNavigation(sceneManager: SceneManager): Result {
        var retry = 0
        retryLabel@ while (true) {
            // Checked before the start scene, so nothing is shown when the robot already stands at
            // poi.
            if (RobotObj.isInLocations(poi)) {
                return Result.OK
            }

            val showStartResult = MoveNavigationShowStartSceneTask(destName, ttsDestName).invoke(sceneManager)
            if (showStartResult == MoveNavigationShowStartSceneTask.Result.ABORT) {
                return Result.ABORT
            }

            while(true) {
                val startNavigationTask = MoveNavigationStartSceneTask(destName, poi, retry)
                val startNavigationResult = startNavigationTask.invoke(sceneManager)
                when(startNavigationResult) {
                    is MoveNavigationStartSceneTask.Result.AlreadyInLocation -> {
                        return Result.OK
                    }
                    is MoveNavigationStartSceneTask.Result.UserAbort -> {
                    }
                    MoveNavigationStartSceneTask.Result.Timeout -> {
                    }
                    is MoveNavigationStartSceneTask.Result.NotExistPoi -> {
                    }
                    is MoveNavigationStartSceneTask.Result.StartNavigationResultResult -> {
                        when(startNavigationResult.startNavigationResult) {
                            is Robot.StartNavigationResult.Result -> {
                            }
                            is Robot.StartNavigationResult.OnError -> {
                            }
                            is Robot.StartNavigationResult.OnResult -> {
                                if (startNavigationResult.startNavigationResult.status == 1) {
                                    return Result.OK
                                }
                            }
                        }
                    }
                }

                // Every non-success result, including UserAbort and NotExistPoi, reaches this
                // scene; only its ABORT ends navigation, otherwise another attempt follows.
                val showFailedResult = MoveNavigationShowFailSceneTask(destName, poi, retry, startNavigationResult).invoke(sceneManager)
                when(showFailedResult) {
                    MoveNavigationShowFailSceneTask.Result.RETRY -> {
                    }
                    MoveNavigationShowFailSceneTask.Result.ABORT -> {
                        return Result.ABORT
                    }
                }

                // Same counter rule as the leave phase: at Int.MAX_VALUE it returns to 0 and the
                // start scene is shown again.
                retry++
                if (retry == Int.MAX_VALUE) {
                    retry = 0
                    continue@retryLabel
                }
            }
        }
    }

    /**
     * A false from the leave phase skips navigation entirely and maps to ABORT.
     */
    suspend operator fun invoke(sceneManager: SceneManager): Result {
        if (! leaveChargePile(sceneManager)) {
            return Result.ABORT
        }
        return startNavigation(sceneManager)
    }
}
