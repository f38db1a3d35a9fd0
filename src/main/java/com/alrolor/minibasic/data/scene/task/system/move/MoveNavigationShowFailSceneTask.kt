/*
 * Shows a navigation failure screen with a countdown, then yields RETRY or ABORT to the caller.
 * invoke starts a job through addJobResult that runs runCountJob with updateView as its block.
 * Once that job returns, the code sends RETRY or ABORT, chosen from tryCount. The two buttons can
 * also send a result through sendLaunchResult, and invoke returns whatever receiveResult yields.
 * The composable reads the SceneView.MoveNavigationShowFail passed to it to show the destination,
 * the attempt number, a reason line and buttons marked with countSec.
 */
package com.alrolor.minibasic.data.scene.task.system.move

import com.alrolor.minibasic.data.SetupManger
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
 * tryCount is treated as zero-based: the screen shows it plus one, and the timeout path picks
 * ABORT once it reaches navigationShowFailSceneTryCountMax - 1.
 */
class MoveNavigationShowFailSceneTask(
    private val destName: String,
    private val destPoi: String,
    private val tryCount: Int,
    private val reason: MoveNavigationStartSceneTask.Result
) : CountSceneTask<MoveNavigationShowFailSceneTask.Result>(
    SetupManger.Open.Move.navigationShowFailSceneTimeoutSec
) {
    enum class Result {
        RETRY,
        ABORT
    }

    suspend operator fun invoke(sceneManager: SceneManager) : Result {
        addJobResult {
            // updateView is the block handed to runCountJob, and the result choice below runs only
            // after runCountJob returns.
            runCountJob(sceneManager) {
                updateView(sceneManager)
            }
            // With a max of 3, tryCount 0 or 1 ends the count as RETRY, while tryCount 2 meets 3 -
            // 1 and ends it as ABORT.
            var result = Result.RETRY
            if(tryCount >= SetupManger.Open.Move.navigationShowFailSceneTryCountMax -1){
                result = Result.ABORT
            }
            sendResult(result)
        }
        return receiveResult(sceneManager)
    }

    private fun updateView(sceneManager: SceneManager){
        // The view receives countSec as it stands when this call runs, so the number on screen
        // changes only when updateView builds a new view.
        setSceneView(sceneManager, SceneView.MoveNavigationShowFail(
            destName,
            destPoi,
            tryCount,
            SetupManger.Open.Move.navigationShowFailSceneTryCountMax,
            reason,
            countSec,
            ::onRetry,
            ::onAbort
        ))
    }

    /**
     * Taps use sendLaunchResult, while the countdown path inside the job uses sendResult.
     */
    private fun onRetry(){
        sendLaunchResult(Result.RETRY)
    }

    private fun onAbort(){
        sendLaunchResult(Result.ABORT)
    }
}

/**
 * Renders one MoveNavigationShowFail view and keeps no state of its own, so each new view from
 * updateView redraws the countdown.
 */
@Composable
fun MoveNavigationShowFailSceneScreen(sceneView: SceneView.MoveNavigationShowFail) {
    MiniBlackBg{
        MiniImage(resId = R.drawable.scene_pause_pause, modifier = NeonCompose.iconMod())

        MiniText(
            text = sceneView.destName + " (으)로 이동",
            modifier = NeonCompose.mainTextMod().wrapContentSize(),
            color = NeonCompose.neonColor,
            fontSize = NeonCompose.mediumFontSize.lpToSp()
        )
        MiniText(
            text = buildAnnotatedString {
                append("일시정지")
                withStyle(style = SpanStyle(fontSize = (NeonCompose.largeFontSize / 2).lpToSp())) {
                    // Shows a one-based attempt: with tryCount 0 and tryCountMax 3, the suffix
                    // reads " (1/3)" at half the large font size, followed by a line break.
                    append(" (" + (1+sceneView.tryCount) + "/" + sceneView.tryCountMax + ")\n")
                }
            },
            modifier = NeonCompose.subTextMod().wrapContentSize(),
            color = NeonCompose.whiteColor,
            fontSize = NeonCompose.largeFontSize.lpToSp()
        )
        // The outer when maps each MoveNavigationStartSceneTask.Result subtype to a line of text.
        // For StartNavigationResultResult, a nested when prints the error code and string, the
        // status and response, or the raw result.
        MiniText(
            text = when(sceneView.reason){
                is MoveNavigationStartSceneTask.Result.NotExistPoi -> {
                    "위치가 존재하지 않음 (poi:${sceneView.destPoi})"
                }
                is MoveNavigationStartSceneTask.Result.StartNavigationResultResult -> {
                    val ret = sceneView.reason.startNavigationResult
                    when (ret) {
                        is Robot.StartNavigationResult.OnError -> {
                            "OnError: (${ret.errorCode}, ${ret.errorString})"
                        }
                        is Robot.StartNavigationResult.OnResult -> {
                            "OnResult: (${ret.status}, ${ret.responseString})"
                        }
                        is Robot.StartNavigationResult.Result -> {
                            "Result: (${ret.result})"
                        }
                    }
                }

                is MoveNavigationStartSceneTask.Result.Timeout -> "시간 초과"
                is MoveNavigationStartSceneTask.Result.UserAbort -> "사용자 취소"
                is MoveNavigationStartSceneTask.Result.AlreadyInLocation -> "이미 위치함"
            },
            modifier = Modifier.lp(0, 340, 1920, 100).wrapContentSize(Alignment.TopCenter),
            color = NeonCompose.redColor,
            fontSize = (NeonCompose.smallFontSize / 2).lpToSp()
        )

        // The countdown is shown on retry while attempts remain, otherwise on cancel
        NeonRoundTextBox(
            modifier = NeonCompose.twoButton1Mod().clickable { sceneView.onRetry() },
            bgColor = NeonCompose.neonColor,
            roundSize = 32,
            text = "재시도" + if (sceneView.tryCount < sceneView.tryCountMax - 1) "(" + sceneView.countSec + ")" else "",
            textColor = NeonCompose.blackColor,
            fontSize = NeonCompose.smallFontSize,
        )

        // Uses the opposite test to the retry button: with tryCountMax 3, tryCount 2 moves the
        // countdown onto this button, matching the ABORT that invoke sends when the count ends.
        NeonRoundTextBox(
            modifier = NeonCompose.twoButton2Mod().clickable { sceneView.onAbort() },
            bgColor = NeonCompose.darkGrayColor,
            roundSize = 32,
            text = "취소" + if (sceneView.tryCount >= sceneView.tryCountMax - 1) "(" + sceneView.countSec + ")" else "",
            textColor = NeonCompose.whiteColor,
            fontSize = NeonCompose.smallFontSize,
        )
    }
}
