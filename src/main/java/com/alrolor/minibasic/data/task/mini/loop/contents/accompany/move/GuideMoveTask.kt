/*
 * Gets the robot off its charging pile and then navigates it to the poi for a guide destination.
 * Each phase follows the same loop: show a start scene, make attempts numbered by a retry index,
 * and ask a failure scene whether to retry, restart or abort. Charging state and location are read
 * from RobotManager first, so a robot already off the pile or already at the poi skips that phase.
 * onRun returns ABORT if leaving fails, and otherwise returns the navigation outcome.
 */
package com.alrolor.minibasic.data.task.mini.loop.contents.accompany.move

import com.alrolor.minibasic.data.RobotManager
import com.alrolor.minibasic.data.task.Task
import com.alrolor.minibasic.data.task.YesOrNoPopupTask
import com.alrolor.minibasic.data.task.mini.loop.contents.accompany.AccompanyCancelMovePopupTask
import com.alrolor.minibasic.data.task.mini.loop.system.move.MoveLeaveShowFailSceneTask
import com.alrolor.minibasic.data.task.mini.loop.system.move.MoveLeaveShowStartSceneTask
import com.alrolor.minibasic.data.task.mini.loop.system.move.MoveLeaveStartSceneTask
import com.alrolor.minibasic.data.task.mini.loop.system.move.MoveLeaveStayFailedSceneTask
import com.alrolor.minibasic.data.task.mini.loop.system.move.MoveNavigationShowStartSceneTask
import com.alrolor.minibasic.data.task.mini.loop.system.move.MoveNavigationStartSceneTask

class GuideMoveTask(
    private val destName: String,
    private val poi: String,
    private val ttsDestName: String,
    private val isAnother: Boolean,
    private val anotherMsg: String,
    private val anotherSubMsg: String = ""
) : Task() {
    /**
     * ANOTHER is produced only by the navigation failure scene, when the user picks a different
     * destination.
     */
    enum class Result { OK, ABORT, ANOTHER }

    override suspend fun onRun(): Result {
        if (!leaveChargePile()) {
            return Result.ABORT
        }

        return startNavigation()
    }

    /**
     * Returns true once the robot is off the pile and false when the user aborts.
     */
    private suspend fun leaveChargePile(): Boolean {
        while (true) {
            // The !! assumes isChargingSf already holds a value.
            if (!RobotManager.isChargingSf.value!!) {
                return true
            }

            if (MoveLeaveShowStartSceneTask().run() == MoveLeaveShowStartSceneTask.Result.ABORT) {
                return false
            }

            // i counts the attempts since the start scene was last shown. break@retry goes back to
            // the outer loop, which checks charging again, shows the start scene again and
            // restarts i at 0.
            retry@for (i in 0 until Int.MAX_VALUE) {
                val result = MoveLeaveStartSceneTask(i).run()

                if (result is MoveLeaveStartSceneTask.Result.LeaveChargeResult &&
                    result.leaveChargePileResult is RobotManager.LeaveChargePileResult.OnResult &&
                    result.leaveChargePileResult.result == 1
                ) {
                    return true
                }

                // A failed leave result still counts as success if the charging flag has dropped
                // in the meantime.
                if (!RobotManager.isChargingSf.value!!) {
                    return true
                }

                // Any other answer goes on to the next attempt, with i one higher.
                when (MoveLeaveShowFailSceneTask(i, result).run()) {
                    MoveLeaveShowFailSceneTask.Result.STAY -> {
                        when (MoveLeaveStayFailedSceneTask().run()) {
                            MoveLeaveStayFailedSceneTask.Result.RESTART -> break@retry
                            MoveLeaveStayFailedSceneTask.Result.ABORT -> return false
                        }
                    }
                    MoveLeaveShowFailSceneTask.Result.ABORT -> return false
                    else -> {}
                }
            }
        }
    }

    private suspend fun startNavigation(): Result {
        while (true) {
            if (RobotManager.isRobotInLocations(poi)) {
                return Result.OK
            }

            if (MoveNavigationShowStartSceneTask(destName, ttsDestName).run() == MoveNavigationShowStartSceneTask.Result.ABORT) {
                return Result.ABORT
            }

            // i is passed to both the attempt and the failure scene, so attempt 0 and later
            // attempts can differ.
            retry@for (i in 0 until Int.MAX_VALUE) {
                val result = MoveNavigationStartSceneTask(destName, poi, i).run()
                if (result is MoveNavigationStartSceneTask.Result.AlreadyInLocation) {
                    return Result.OK
                }

                if (result is MoveNavigationStartSceneTask.Result.StartNavigationResultResult &&
                    result.startNavigationResult is RobotManager.StartNavigationResult.OnResult &&
                    result.startNavigationResult.status == 1
                ) {
                    return Result.OK
                }

                // Show the failure scene again until the user retries, leaves or picks another place
                while (true) {
                    when (GuideMoveNavigationShowFailSceneTask(
                        destName,
                        poi,
                        i,
                        result,
                        isAnother,
                        anotherMsg,
                        anotherSubMsg
                    ).run()) {
                        // Starts a new attempt with i plus one, without showing the start scene
                        // again.
                        GuideMoveNavigationShowFailSceneTask.Result.RETRY -> continue@retry
                        GuideMoveNavigationShowFailSceneTask.Result.ABORT -> {
                            // Any answer other than YES loops back and shows the failure scene
                            // again with the same i and result.
                            if (AccompanyCancelMovePopupTask(destName).run() == YesOrNoPopupTask.Result.YES) {
                                return Result.ABORT
                            }
                        }
                        GuideMoveNavigationShowFailSceneTask.Result.ANOTHER -> return Result.ANOTHER
                    }
                }
            }
        }
    }
}
