/*
 * Shows a paused screen after leaving the charging pile fails, and returns either the user's
 * choice or a default picked when the countdown ends. invoke queues a job that runs the countdown,
 * redrawing the scene through updateView, and then sends the default. It then suspends in
 * receiveResult for the Result that arrives. Each of the three button callbacks passed in the view
 * sends its own Result through sendLaunchResult. MoveLeaveShowFailSceneScreen draws that view's
 * attempt counter, failure reason and buttons.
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
 * tryCount is zero-based, and reason is the outcome of the leave-start task that led here; the
 * countdown length comes from leaveShowFailSceneTimeoutSec.
 */
class MoveLeaveShowFailSceneTask(
    private val tryCount: Int,  // tryCount: 0 ~ N
    private val reason: MoveLeaveStartSceneTask.Result
) : CountSceneTask<MoveLeaveShowFailSceneTask.Result>(SetupManger.Open.Move.leaveShowFailSceneTimeoutSec) {

    /**
     * RETRY and ABORT can come from the countdown or a button, while STAY is sent only by the stay
     * button.
     */
    enum class Result { RETRY, STAY, ABORT }

    suspend operator fun invoke(sceneManager: SceneManager): Result {
        // On countdown timeout: retry while tries remain, otherwise abort
        addJobResult {
            runCountJob(sceneManager, { updateView(sceneManager) })
            // With a max of 3, tryCount 0 and 1 give RETRY, and tryCount 2, the last attempt,
            // gives ABORT.
            val result = if (tryCount < SetupManger.Open.Move.leaveShowFailSceneTryCountMax - 1) {
                Result.RETRY
            } else {
                Result.ABORT
            }
            sendResult(result)
        }
        // Returns whichever Result receiveResult yields, from either the countdown job or a button
        // callback.
        return receiveResult(sceneManager)
    }

    private fun updateView(sceneManager: SceneManager) {
        // Builds a new view on each call so the current countSec is shown. The max is passed so
        // the screen can apply the same last-attempt test as invoke.
        setSceneView(
            sceneManager,
            SceneView.MoveLeaveShowFail(
                tryCount,
                SetupManger.Open.Move.leaveShowFailSceneTryCountMax,
                reason,
                countSec,
                ::onRetry,
                ::onStay,
                ::onAbort
            )
        )
    }

    /** On View Listener **/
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
fun MoveLeaveShowFailSceneScreen(sceneView: SceneView.MoveLeaveShowFail) {
    MiniBlackBg {
        // 일시정지 아이콘
        MiniImage(
            R.drawable.scene_pause_pause, NeonCompose.iconMod()
        )

        MiniText(
            "충전기에서 나오는 중",
            NeonCompose.mainTextMod().wrapContentSize(), NeonCompose.redColor, NeonCompose.mediumFontSize.lpToSp()
        )
        val subTextString = buildAnnotatedString {
            append("일시정지")
            withStyle (
                style = SpanStyle(
                    fontSize = (NeonCompose.largeFontSize / 2).lpToSp(),
                )
            ) {
                // tryCount is zero-based, so the first attempt shows (1/max); this span uses half
                // the large font size.
                append(" (${sceneView.tryCount+1}/${sceneView.tryCountMax})\n")
            }
        }
        MiniText(
            subTextString,
            NeonCompose.subTextMod().wrapContentSize(), NeonCompose.whiteColor, NeonCompose.largeFontSize.lpToSp()
        )

        // reason
        val reasonText = when (val r = sceneView.reason) {
            is MoveLeaveStartSceneTask.Result.Ok -> ""
            is MoveLeaveStartSceneTask.Result.UserAbort -> "사용자 취소"
            is MoveLeaveStartSceneTask.Result.Timeout -> "시간 초과"
            is MoveLeaveStartSceneTask.Result.LeaveChargeResult -> {
                // An Ok reason leaves the line empty, and a leave-charge result prints its variant
                // name with its raw fields.
                when (val lcr = r.leaveChargePileResult) {
                    is Robot.LeaveChargePileResult.Result -> "Result: (${lcr.result})"
                    is Robot.LeaveChargePileResult.OnResult -> "OnResult: (${lcr.status}, ${lcr.responseString})"
                    is Robot.LeaveChargePileResult.OnError -> "OnError: (${lcr.errorCode}, ${lcr.errorString})"
                }
            }
        }
        // The reason sits top-centered in its own lp box, in half the small font size.
        MiniText(
            reasonText,
            Modifier.lp(0, 340, 1920, 100).wrapContentSize(Alignment.TopCenter),
            NeonCompose.redColor, (NeonCompose.smallFontSize / 2).lpToSp()
        )

        // 버튼
        NeonRoundTextBox(
            NeonCompose.threeButton1Mod().clickable { sceneView.onRetry() },
            NeonCompose.darkGrayColor, 32, "재시도" + (if (sceneView.tryCount < sceneView.tryCountMax -1) "(${sceneView.countSec})" else ""), NeonCompose.whiteColor, NeonCompose.smallFontSize
        )
        // The countdown shows on retry while attempts remain and on stay at the last attempt; the
        // two tests are complementary, so exactly one of them shows it.
        NeonRoundTextBox(
            NeonCompose.threeButton2Mod().clickable { sceneView.onStay() },
            NeonCompose.darkGrayColor, 32, "대기" + (if (sceneView.tryCount >= sceneView.tryCountMax -1) "(${sceneView.countSec})" else ""), NeonCompose.whiteColor, NeonCompose.smallFontSize
        )
        // Cancel never shows a countdown and sends ABORT through onAbort.
        NeonRoundTextBox(
            NeonCompose.threeButton3Mod().clickable { sceneView.onAbort() },
            NeonCompose.darkGrayColor, 32, "취소", NeonCompose.whiteColor, NeonCompose.smallFontSize
        )
    }
}
