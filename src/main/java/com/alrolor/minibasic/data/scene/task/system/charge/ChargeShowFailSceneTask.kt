/*
 * Shows a pause screen after charging fails and waits for retry, stay or abort, chosen by the user
 * or by a countdown. The task runs two jobs. One counts down, redraws the scene on each tick and
 * sends a default result when time runs out. The other redraws whenever the establish-mode flow
 * emits. Each redraw builds a SceneView.ChargeShowFail holding the try count, reason, remaining
 * seconds and button callbacks, and ChargeShowFailSceneScreen renders it. invoke then waits in
 * receiveResult for the outcome.
 */
package com.alrolor.minibasic.data.scene.task.system.charge

import com.alrolor.minibasic.data.SetupManger
import com.alrolor.minibasic.data.mode.ModeOperationObj
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.CountSceneTask
import com.alrolor.minibasic.view.layer1_scene.SceneView
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import com.alrolor.minibasic.R
import com.alrolor.minibasic.data.robot.Robot
import com.alrolor.minibasic.data.scene.task.MiniBlackBg
import com.alrolor.minibasic.data.scene.task.MiniImage
import com.alrolor.minibasic.data.scene.task.MiniText
import com.alrolor.minibasic.data.scene.task.NeonCompose
import com.alrolor.minibasic.data.scene.task.NeonRoundTextBox
import com.alrolor.minibasic.data.scene.task.lp
import com.alrolor.minibasic.data.scene.task.lpToSp

/**
 * tryCount is zero-based, since the screen shows tryCount + 1. It is compared against
 * chargeShowFailSceneTryCountMax - 1 to decide whether another retry is still allowed.
 */
class ChargeShowFailSceneTask(
    private val tryCount: Int,
    private val reason: ChargeStartSceneTask.Result,
) : CountSceneTask<ChargeShowFailSceneTask.Result>(SetupManger.Rest.Charge.chargeShowFailSceneTimeoutSec) {
    enum class Result {RETRY, STAY, ABORT}

    suspend operator fun invoke(sceneManager: SceneManager) = run {
        addJobResult {
            // runCountJob updates countSec and calls updateView on each tick, so the button label
            // shows the remaining seconds. The timeout choice below runs only after it returns.
            runCountJob(sceneManager) { updateView(sceneManager) }
            // On timeout: retry while tries remain, otherwise stay (the button the countdown is on)
            sendResult(if (tryCount < SetupManger.Rest.Charge.chargeShowFailSceneTryCountMax - 1) Result.RETRY else Result.STAY)
        }

        addJobResult {
            // Redraws on each mode emission so the scene passes the current mode value. This job
            // never sends a result itself.
            ModeOperationObj.establishModeSf.collect { updateView(sceneManager) }
        }

        receiveResult(sceneManager)
    }

    /**
     * Replaces the whole scene view, so every call must pass all current values. countSec is read
     * at call time.
     */
    private fun updateView(sceneManager: SceneManager) {
        sceneManager.setSceneView(
            SceneView.ChargeShowFail(
                tryCount,
                SetupManger.Rest.Charge.chargeShowFailSceneTryCountMax,
                reason,
                countSec,
                ::onRetry,
                ::onStay,
                ::onAbort,
                ModeOperationObj.establishModeSf.value,
            )
        )
    }

    /**
     * Each button callback sends one fixed Result through sendLaunchResult, which is called from
     * the non-suspending click handlers.
     */
    private fun onRetry() {
        sendLaunchResult(Result.RETRY)
    }

    private fun onStay() {
        sendLaunchResult(Result.STAY)
    }

    private fun onAbort() {
        sendLaunchResult(Result.ABORT)
    }
}

@Composable
fun ChargeShowFailSceneScreen(sceneView: SceneView.ChargeShowFail) {
    MiniBlackBg {
        MiniImage(
            resId = R.drawable.scene_pause_pause,
            modifier = NeonCompose.iconMod()
        )

        MiniText(
            "충전 중",
            modifier = NeonCompose.mainTextMod().wrapContentSize(),
            color = NeonCompose.redColor,
            fontSize = NeonCompose.mediumFontSize.lpToSp(),
        )

        MiniText(
            buildAnnotatedString {
                append("일시정지")
                withStyle(SpanStyle(fontSize = (NeonCompose.largeFontSize / 2).lpToSp())) {
                    // Worked example: with tryCount 0 and a max of 3, this shows "(1/3)" at half
                    // the large font size.
                    append(" (${sceneView.tryCount + 1}/${sceneView.tryCountMax})\n")
                }
            },
            modifier = NeonCompose.subTextMod().wrapContentSize(),
            color = NeonCompose.whiteColor,
            fontSize = NeonCompose.largeFontSize.lpToSp(),
        )

        // Reason text is empty for Ok. For a start-charge result, it prints the robot's raw
        // result, status or error fields.
        MiniText(
            "${when (val reason = sceneView.reason) {
                is ChargeStartSceneTask.Result.Ok -> ""
                is ChargeStartSceneTask.Result.UserAbort -> "사용자 취소"
                is ChargeStartSceneTask.Result.StartChargeResult -> {
                    when (val result = reason.startChargeResult) {
                        is Robot.StartChargeResult.Result -> "Result: (${result.result})"
                        is Robot.StartChargeResult.OnResult -> "OnResult: (${result.status}, ${result.responseString})"
                        is Robot.StartChargeResult.OnError -> "OnError: (${result.errorCode}, ${result.errorString})"
                    }
                }
            }}",
            modifier = Modifier
                .lp(0, 340, 1920, 100)
                .wrapContentSize(Alignment.TopCenter),
            color = NeonCompose.redColor,
            fontSize = (NeonCompose.smallFontSize / 2).lpToSp(),
        )

        NeonRoundTextBox(
            NeonCompose.threeButton1Mod().clickable { sceneView.onRetry() },
            NeonCompose.darkGrayColor,
            32,
            "재시도${if (sceneView.tryCount < sceneView.tryCountMax - 1) "(${sceneView.countSec})" else ""}",
            NeonCompose.whiteColor, NeonCompose.smallFontSize,
        )
        NeonRoundTextBox(
            NeonCompose.threeButton2Mod().clickable { sceneView.onStay() },
            NeonCompose.darkGrayColor,
            32,
            "대기${if (sceneView.tryCount >= sceneView.tryCountMax - 1) "(${sceneView.countSec})" else ""}",
            NeonCompose.whiteColor, NeonCompose.smallFontSize,
        )
        // Abort never shows a countdown because the timeout never chooses it.
        NeonRoundTextBox(
            NeonCompose.threeButton3Mod().clickable { sceneView.onAbort() },
            NeonCompose.darkGrayColor,
            32,
            "취소",
            NeonCompose.whiteColor, NeonCompose.smallFontSize,
        )
    }
}
