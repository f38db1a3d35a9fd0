/*
 * Backs the robot off its charging pile while showing a countdown screen. The task returns
 * UserAbort at once if pause is already on, and Ok if the robot is not charging. Otherwise three
 * jobs run side by side: a countdown that ends in Timeout, a pause watcher that ends in UserAbort,
 * and the robot's leave request, whose result is passed on. The timeout, the pause and the screen
 * tap each stop the leave movement before they end the task.
 */
package com.alrolor.minibasic.data.scene.task.system.move

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.alrolor.minibasic.R
import com.alrolor.minibasic.data.ProcessObj
import com.alrolor.minibasic.data.SetupManger
import com.alrolor.minibasic.data.robot.Robot
import com.alrolor.minibasic.data.robot.RobotObj
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.CountSceneTask
import com.alrolor.minibasic.data.scene.task.GifImage
import com.alrolor.minibasic.data.scene.task.MiniText
import com.alrolor.minibasic.data.scene.task.NeonCompose
import com.alrolor.minibasic.data.scene.task.lpToSp
import com.alrolor.minibasic.view.layer1_scene.SceneView

/**
 * Backs the robot off its charging pile, waiting at most LEAVE_START_SCENE_TIMEOUT_SEC; tryCount
 * is only passed through to the view.
 */
class MoveLeaveStartSceneTask(private val tryCount: Int) : CountSceneTask<MoveLeaveStartSceneTask.Result>(
    LEAVE_START_SCENE_TIMEOUT_SEC
) {
    /**
     * The 30-second timeout is also the countdown shown on screen, and LEAVE_SPEED and
     * LEAVE_DISTANCE go straight to leaveChargePile.
     */
    companion object {
        const val LEAVE_START_SCENE_TIMEOUT_SEC = 30
        const val LEAVE_SPEED = 0.2f
        const val LEAVE_DISTANCE = 0.5f
    }

    /**
     * Ok and an already-active pause return before any job starts. LeaveChargeResult carries the
     * robot's own leave result for the caller to judge.
     */
    sealed class Result {
        data object Ok : Result()
        data object UserAbort : Result()
        data object Timeout : Result()
        class LeaveChargeResult(val leaveChargePileResult: Robot.LeaveChargePileResult) : Result()
    }

    suspend operator fun invoke(sceneManager: SceneManager): Result {
        // A pause that is already on ends the task before the screen is shown or the robot moves.
        if (ProcessObj.pauseSf.value) {
            return Result.UserAbort
        }

        // Already off the pile
        if (RobotObj.isChargingSf.value != true) {
            return Result.Ok
        }

        // runCountJob calls updateView as it counts, so countSec shows the seconds left. When it
        // returns, the robot is stopped so it does not keep moving after Timeout.
        addJobResult {
            runCountJob(sceneManager) {
                updateView(sceneManager)
            }
            RobotObj.stopLeaveChargePile()
            sendResult(Result.Timeout)
        }

        // A pause turned on while leaving stops the robot and ends with UserAbort, while false
        // values are ignored.
        addJobResult {
            ProcessObj.pauseSf.collect {
                if (it) {
                    RobotObj.stopLeaveChargePile()
                    sendResult(Result.UserAbort)
                }
            }
        }

        // Each value the leave flow emits is wrapped and sent as the result.
        addJobResult {
            RobotObj.leaveChargePile(LEAVE_SPEED, LEAVE_DISTANCE).collect {
                sendResult(Result.LeaveChargeResult(it))
            }
        }

        return receiveResult(sceneManager)
    }

    /**
     * The view receives tryCount, the setup's maximum try count and the seconds left.
     */
    private fun updateView(sceneManager: SceneManager) {
        setSceneView(
            sceneManager,
            SceneView.MoveLeaveStart(
                tryCount,
                SetupManger.Open.Move.leaveShowFailSceneTryCountMax,
                countSec,
                ::onPause
            )
        )
    }

    /**
     * A screen tap stops the leave movement and then ends with UserAbort. This plain callback uses
     * sendLaunchResult, while the jobs use sendResult.
     */
    private fun onPause() {
        RobotObj.stopLeaveChargePile()
        sendLaunchResult(Result.UserAbort)
    }
}

/**
 * Full-screen leaving scene; any tap on it calls onPause.
 */
@Composable
fun MoveLeaveStartSceneScreen(sceneView: SceneView.MoveLeaveStart) {
    // The whole black box is clickable, so a tap anywhere, on the gif and texts too, reaches
    // onPause.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(NeonCompose.blackColor)
            .clickable { sceneView.onPause() },
        contentAlignment = Alignment.TopStart
    ) {
        GifImage(R.drawable.scene_gif_undocking, NeonCompose.iconMod())
        MiniText(
            "충전기에서 나오는 중",
            NeonCompose.mainTextMod().wrapContentSize(),
            NeonCompose.neonColor,
            NeonCompose.mediumFontSize.lpToSp()
        )
        MiniText(
            "잠시만 뒤로 물러서 주세요.",
            NeonCompose.subTextMod().wrapContentSize(),
            NeonCompose.whiteColor,
            NeonCompose.largeFontSize.lpToSp()
        )
        MiniText(
            "화면을 터치하면 로봇을 멈출 수 있습니다.",
            NeonCompose.buttonTextMod().wrapContentSize(Alignment.TopCenter),
            NeonCompose.redColor,
            NeonCompose.fontSize24.lpToSp()
        )
    }
}
