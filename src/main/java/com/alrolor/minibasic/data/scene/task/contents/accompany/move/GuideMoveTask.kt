/*
 * Runs a guided move as a chain of suspending scenes: the robot first leaves the charger if it is
 * charging, then navigates to a point until it is there. invoke calls leaveChargePile and calls
 * startNavigation only when that returns true; the navigation result becomes the task result. Each
 * phase shows a start scene, tries the robot action with an attempt count, and on failure shows
 * scenes that choose to retry, restart or abort. The charging flag and current location from
 * RobotObj decide whether each phase runs or repeats.
 */
package com.alrolor.minibasic.data.scene.task.contents.accompany.move

import com.alrolor.minibasic.data.robot.Robot
import com.alrolor.minibasic.data.robot.RobotObj
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.contents.accompany.AccompanyCancelMoveScenePopupTask
import com.alrolor.minibasic.data.scene.task.system.move.MoveLeaveShowFailSceneTask
import com.alrolor.minibasic.data.scene.task.system.move.MoveLeaveShowStartSceneTask
import com.alrolor.minibasic.data.scene.task.system.move.MoveLeaveStartSceneTask
import com.alrolor.minibasic.data.scene.task.system.move.MoveLeaveStayFailedSceneTask
import com.alrolor.minibasic.data.scene.task.system.move.MoveNavigationShowStartSceneTask
import com.alrolor.minibasic.data.scene.task.system.move.MoveNavigationStartSceneTask

/**
 * poi is used for the location check and for navigation, destName and ttsDestName go to the start
 * scene, and isAnother, anotherMsg and anotherSubMsg go only to the navigation failure scene.
 */
class GuideMoveTask(
    private val destName: String,
    private val poi: String,
    private val ttsDestName: String,
    private val isAnother: Boolean,
    private val anotherMsg: String,
    private val anotherSubMsg: String = ""
) {
    /**
     * OK means the robot reached poi or navigation reported status 1; ABORT comes from an aborted
     * start scene, an aborted leave, or a confirmed cancel; ANOTHER comes only from the navigation
     * failure scene.
     */
    enum class Result {
        OK, ABORT, ANOTHER
    }

    /**
     * Returns true at once if the robot is not charging, since the loop is never entered; value!!
     * throws if the charging flag has no value yet.
     */
    private suspend fun leaveChargePile(sceneManager: SceneManager): Boolean {
        var result = true
        while (RobotObj.isChargingSf.value!!) {
            when (MoveLeaveShowStartSceneTask().invoke(sceneManager)) {
                MoveLeaveShowStartSceneTask.Result.ABORT -> {
                    result = false
                    break
                }

                else -> {
                    // The attempt count starts at 0 each time the start scene is shown again and
                    // is passed to both the leave task and its fail scene.
                    var count = 0
                    while (count < Int.MAX_VALUE) {
                        val moveLeaveResult = MoveLeaveStartSceneTask(count).invoke(sceneManager)
                        // Only an OnResult with status 1 returns early; Ok, UserAbort, Timeout and
                        // any other status fall through to the charging recheck below.
                        when (moveLeaveResult) {
                            is MoveLeaveStartSceneTask.Result.Ok -> {
                            }

                            is MoveLeaveStartSceneTask.Result.UserAbort -> {
                            }

                            MoveLeaveStartSceneTask.Result.Timeout -> {
                            }

                            is MoveLeaveStartSceneTask.Result.LeaveChargeResult -> {
                                when (val r = moveLeaveResult.leaveChargePileResult) {
                                    is Robot.LeaveChargePileResult.OnResult -> {
                                        if (r.status == 1) {
                                            return true
                                        }
                                    }

                                    else -> {}
                                }
                            }
                        }

                        // Reading the flag again lets the leave count as done even when the robot
                        // has stopped charging without a status 1 result.
                        if (!RobotObj.isChargingSf.value!!) {
                            result = true
                            return result
                        } else {
                            // ABORT ends the attempts with false; STAY opens the stay-failed
                            // scene; any other answer keeps result true, so count goes up and the
                            // leave is tried again.
                            when (MoveLeaveShowFailSceneTask(count, moveLeaveResult).invoke(sceneManager)) {
                                MoveLeaveShowFailSceneTask.Result.ABORT -> {
                                    result = false
                                }

                                MoveLeaveShowFailSceneTask.Result.STAY -> {
                                    when (MoveLeaveStayFailedSceneTask().invoke(sceneManager)) {
                                        MoveLeaveStayFailedSceneTask.Result.ABORT -> {
                                            result = false
                                        }

                                        MoveLeaveStayFailedSceneTask.Result.RESTART -> {
                                            // Start over from the charging check
                                            break
                                        }
                                    }
                                }
                                else -> {}
                            }
                        }

                        // This stops retrying as soon as either fail scene aborted. The check after
                        // the inner loop then carries the abort out of the outer loop.
                        if (!result) break

                        count++
                    }
                }
            }

            if (!result) break
        }

        // true when the robot was not charging or stopped charging; false after any abort scene.
        return result
    }

    private suspend fun startNavigation(sceneManager: SceneManager): Result {
        // An already reached poi skips every scene and ends the method with OK.
        while (!RobotObj.isInLocations(poi)) {
            if (MoveNavigationShowStartSceneTask(destName, ttsDestName).invoke(sceneManager) == MoveNavigationShowStartSceneTask.Result.ABORT) {
                return Result.ABORT
            }

            // As with leaving the charger, the count restarts at 0 after each start scene.
            var count = 0
            while (count < Int.MAX_VALUE) {
                // AlreadyInLocation and an OnResult with status 1 return OK; user abort, timeout,
                // a missing poi and other statuses all go on to the failure scene, which gets this
                // moveResult and the count.
                val moveResult = MoveNavigationStartSceneTask(destName, poi, count).invoke(sceneManager)

                when (moveResult) {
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
                        when (val r = moveResult.startNavigationResult) {
                            is Robot.StartNavigationResult.OnResult -> {
                                if (r.status == 1) {
                                    return Result.OK
                                }
                            }

                            else -> {}
                        }
                    }
                }

                // Keep showing the failure scene until the user retries, cancels or picks another destination
                var isRetry = false
                // RETRY leaves this loop for count++ and a new navigation attempt without showing
                // the start scene again. An ABORT that the cancel popup does not confirm, or any
                // unlisted answer, shows the failure scene again.
                while (!isRetry) {
                    val navigationResult = GuideMoveNavigationShowFailSceneTask(
                        destName,
                        poi,
                        count,
                        moveResult,
                        isAnother,
                        anotherMsg,
                        anotherSubMsg
                    ).invoke(sceneManager)

                    when (navigationResult) {
                        GuideMoveNavigationShowFailSceneTask.Result.RETRY -> {
                            isRetry = true
                        }

                        GuideMoveNavigationShowFailSceneTask.Result.ABORT -> {
                            when (AccompanyCancelMoveScenePopupTask(
                                destName
                            ).invoke(sceneManager)) {
                                AccompanyCancelMoveScenePopupTask.Result.YES -> {
                                    return Result.ABORT
                                }

                                else -> {}
                            }
                        }

                        GuideMoveNavigationShowFailSceneTask.Result.ANOTHER -> {
                            return Result.ANOTHER
                        }

                        else -> {}
                    }
                }

                count++
            }
        }
        // Reached only when the outer check finds the robot already at poi.
        return Result.OK
    }

    suspend fun run(): Result {
        return Result.ABORT
    }

    suspend operator fun invoke(sceneManager: SceneManager): Result {
        // Leaving the charger must succeed before navigation starts; a false result skips
        // navigation and becomes ABORT.
        if (!leaveChargePile(sceneManager)) {
            return Result.ABORT
        }
        return startNavigation(sceneManager)
    }
}
