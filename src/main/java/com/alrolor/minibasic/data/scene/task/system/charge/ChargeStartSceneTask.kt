/*
 * Runs one attempt at starting the robot's charge as a timed scene, and draws that scene's screen.
 * invoke returns at once if the process is paused or the robot is already charging. Otherwise it
 * starts four jobs (a countdown, a pause watcher, a mode watcher and the startCharge flow), then
 * waits in receiveResult for a result one of them sends. The countdown ending, a pause or a tap on
 * the screen stops charging and gives UserAbort. An emission from startCharge gives
 * StartChargeResult.
 */
package com.alrolor.minibasic.data.scene.task.system.charge

import com.alrolor.minibasic.data.ProcessObj
import com.alrolor.minibasic.data.SetupManger
import com.alrolor.minibasic.data.mode.ModeOperationObj
import com.alrolor.minibasic.data.robot.Robot
import com.alrolor.minibasic.data.robot.RobotObj
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.CountSceneTask
import com.alrolor.minibasic.view.layer1_scene.SceneView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.alrolor.minibasic.R
import com.alrolor.minibasic.data.scene.task.MiniText
import com.alrolor.minibasic.data.scene.task.GifImage
import com.alrolor.minibasic.data.scene.task.NeonCompose
import com.alrolor.minibasic.data.scene.task.lpToSp

class ChargeStartSceneTask(private val tryCount: Int) : CountSceneTask<ChargeStartSceneTask.Result>(
    SetupManger.Rest.Charge.chargeStartSceneTimeoutSec
) {

    suspend operator fun invoke(sceneManager: SceneManager): Result {
        // Pause is checked first, so a paused process aborts even when the robot is already
        // charging.
        if (ProcessObj.pauseSf.value) {
            return Result.UserAbort
        }

        // The !! throws if isChargingSf still holds null.
        if (RobotObj.isChargingSf.value!!) {
            return Result.Ok
        }

        addJobResult {
            // The lines after runCountJob run once it returns, so stopping the charge and sending
            // UserAbort follow the countdown's end.
            runCountJob(sceneManager) {
                updateView(sceneManager)
            }
            RobotObj.stopCharge()
            sendResult(Result.UserAbort)
        }

        addJobResult {
            // Every pause emission is collected, but only true values stop charging and abort.
            ProcessObj.pauseSf.collect {
                if (it) {
                    RobotObj.stopCharge()
                    sendResult(Result.UserAbort)
                }
            }
        }

        addJobResult {
            // The view is redrawn on each mode emission so that it shows the current establish
            // mode.
            ModeOperationObj.establishModeSf.collect {
                updateView(sceneManager)
            }
        }

        addJobResult {
            // Timeout setting is in seconds, startCharge expects milliseconds
            RobotObj.startCharge(SetupManger.Rest.Charge.startChargeTimeoutSec * 1000L).collect {
                // Each value from startCharge is wrapped and sent as is, and this scene does not
                // interpret it.
                sendResult(
                    Result.StartChargeResult(
                        startChargeResult = it
                    )
                )
            }
        }

        return receiveResult(sceneManager)
    }

    private fun updateView(sceneManager: SceneManager) {
        // The view is rebuilt from the current countSec and mode, so each call shows the latest
        // countdown state.
        setSceneView(
            sceneManager,
            SceneView.ChargeStart(
                tryCount,
                SetupManger.Rest.Charge.chargeShowFailSceneTryCountMax,
                countSec,
                ::onPause,
                ModeOperationObj.establishModeSf.value
            )
        )

    }

    private fun onPause() {
        RobotObj.stopCharge()
        // This follows the same stop-then-abort order as the pause watcher, and it is called from
        // a screen tap.
        sendLaunchResult(Result.UserAbort)
    }

    sealed class Result {
        /**
         * Ok is only returned by the early already-charging check.
         */
        data object Ok : Result()
        class StartChargeResult(val startChargeResult: Robot.StartChargeResult) : Result()
        data object UserAbort : Result()
    }
}

@Composable
fun ChargeStartSceneScreen(sceneView: SceneView.ChargeStart) {

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(NeonCompose.blackColor)
            .clickable { sceneView.onPause.invoke() },
        contentAlignment = Alignment.TopStart
    ) {
        GifImage(R.drawable.scene_gif_docking, NeonCompose.iconMod())

        val sub1Mod = NeonCompose.mainTextMod().wrapContentSize()
        val sub2Mod = NeonCompose.subTextMod().wrapContentSize()

        MiniText(
            "충전 중",
            sub1Mod,
            NeonCompose.neonColor,
            lpToSp(NeonCompose.mediumFontSize)
        )

        MiniText(
            "잠시 비켜주세요. 감사합니다",
            sub2Mod,
            NeonCompose.whiteColor,
            lpToSp(NeonCompose.largeFontSize)
        )

        val sub3Mod = NeonCompose.buttonTextMod().wrapContentSize(Alignment.TopCenter)

        MiniText(
            "화면을 터치하면 로봇을 멈출 수 있습니다.",
            sub3Mod,
            NeonCompose.redColor,
            lpToSp(NeonCompose.fontSize24)
        )
    }
}
