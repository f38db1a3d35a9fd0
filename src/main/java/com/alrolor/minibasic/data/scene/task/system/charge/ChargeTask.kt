/*
 * Runs the robot's charging flow as a chain of scene tasks that all share one SceneManager. Each
 * outer pass checks the charging flag, asks the user to start, then keeps trying to charge while
 * counting failures. The user's choice after a failure ends the flow, retries, or restarts the
 * outer pass.
 */
package com.alrolor.minibasic.data.scene.task.system.charge

import com.alrolor.minibasic.data.robot.Robot
import com.alrolor.minibasic.data.robot.RobotObj
import com.alrolor.minibasic.data.scene.SceneManager

class ChargeTask {
    enum class Result {
        OK,
        FAIL,
    }

    /**
     * Suspends until an outcome is reached. It returns OK once the robot is charging and FAIL
     * whenever a scene returns ABORT.
     */
    suspend operator fun invoke(sceneManager: SceneManager): Result {
        while (true) {
            // 1. Charge 상태 확인부터 한다.
            if (RobotObj.isChargingSf.value == true) {
                // 이미 충전중
                return Result.OK
            }

            // 2. 충전점 이동할지 사용자에게 물어본다.
            val showResult = ChargeShowStartSceneTask().invoke(sceneManager)
            if (showResult == ChargeShowStartSceneTask.Result.ABORT) {
                return Result.FAIL
            }

            // 3. 충전 시도를 한다.
            var failedCount = 0
            retry@while (true) {
                val result = ChargeStartSceneTask(failedCount).invoke(sceneManager)
                if (result is ChargeStartSceneTask.Result.Ok) {
                    return Result.OK
                }

                // 3-1. 충전 성공 or 실패를 확인해서 성공이면 이미 충전중으로 판단한다.
                if (result is ChargeStartSceneTask.Result.StartChargeResult) {
                    val startChargeResult = result.startChargeResult
                    // An OnResult with status 1 counts as success even when the start scene did
                    // not return Ok.
                    if (startChargeResult is Robot.StartChargeResult.OnResult && startChargeResult.status == 1) {
                        return Result.OK
                    }
                }

                // 3-2. 충전 시도 실패
                val failResult = ChargeShowFailSceneTask(failedCount, result).invoke(sceneManager)
                when (failResult) {
                    ChargeShowFailSceneTask.Result.STAY -> {
                        when (ChargeStayFailedSceneTask().invoke(sceneManager)) {
                            // Leaving the retry loop goes back to the outer loop, which checks the
                            // charging flag and asks the user again.
                            ChargeStayFailedSceneTask.Result.RESTART -> break@retry
                            ChargeStayFailedSceneTask.Result.ABORT -> {
                                return Result.FAIL
                            }
                        }
                    }
                    ChargeShowFailSceneTask.Result.ABORT -> {
                        return Result.FAIL
                    }
                    ChargeShowFailSceneTask.Result.RETRY -> {
                        // 재시도
                        if (failedCount + 1 < Int.MAX_VALUE) {
                            failedCount++
                        } else {
                            break@retry
                        }
                    }
                }
            }
        }
    }
}
