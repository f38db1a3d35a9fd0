/*
 * Shows a failure scene after a navigation attempt and returns the user's choice to retry, try
 * another option or abort, or an automatic choice when the countdown ends. The task class packs
 * its constructor values, the current countdown and three callbacks into a SceneView, and the
 * composable draws that view. A button press sends a launch result through sendLaunchResult, while
 * the count job sends its own result through sendResult once counting finishes. invoke starts that
 * job and suspends on receiveResult for the outcome, and the view is rebuilt on every tick so the
 * countdown label stays current.
 */
package com.alrolor.minibasic.data.scene.task.contents.accompany.move

import androidx.compose.animation.animateColor
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import com.alrolor.minibasic.R
import com.alrolor.minibasic.data.SetupManger
import com.alrolor.minibasic.data.robot.Robot
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.CountSceneTask
import com.alrolor.minibasic.data.scene.task.MiniBlackBg
import com.alrolor.minibasic.data.scene.task.MiniImage
import com.alrolor.minibasic.data.scene.task.MiniText
import com.alrolor.minibasic.data.scene.task.NeonCompose
import com.alrolor.minibasic.data.scene.task.NeonRoundTextBox
import com.alrolor.minibasic.data.scene.task.lp
import com.alrolor.minibasic.data.scene.task.lpSize
import com.alrolor.minibasic.data.scene.task.lpToSp
import com.alrolor.minibasic.data.scene.task.lpWToDpW
import com.alrolor.minibasic.data.scene.task.system.move.MoveNavigationStartSceneTask
import com.alrolor.minibasic.view.layer1_scene.SceneView

/**
 * 길안내 실패 scene show task
 *
 * retry, another, abort 버튼을 가진 scene 을 보여주고 countdown 되게 한다.
 */
class GuideMoveNavigationShowFailSceneTask(
    private val destName: String,
    private val destPoi: String,
    private val tryCount: Int,
    private val reason: MoveNavigationStartSceneTask.Result,
    private val isAnother: Boolean,
    private val anotherMsg: String,
    private val anotherSubMsg: String
) : CountSceneTask<GuideMoveNavigationShowFailSceneTask.Result>(
    SetupManger.Open.Move.navigationShowFailSceneTimeoutSec
) {
    /**
     * RETRY and ABORT come from their buttons or from the timeout rule in invoke, while ANOTHER
     * comes only from the another button.
     */
    enum class Result {
        RETRY,
        ABORT,
        ANOTHER
    }

    /**
     * countSec is read when this runs, so the view must be set again on each tick to show a new
     * number. The configured maximum is passed with tryCount so the screen can show "n/max" and
     * choose which button carries the countdown.
     */
    internal fun updateView(sceneManager: SceneManager) {
        setSceneView(
            sceneManager,
            SceneView.GuideMoveNavigationShowFail(
                destName,
                destPoi,
                tryCount,
                SetupManger.Open.Move.navigationShowFailSceneTryCountMax,
                reason,
                countSec,
                ::onRetry,
                isAnother,
                anotherMsg,
                anotherSubMsg,
                ::onAnother,
                ::onAbort
            )
        )
    }

    /**
     * These callbacks are handed to the SceneView as function references, and the screen calls
     * them from clickable modifiers.
     */
    internal fun onRetry() {
        sendLaunchResult(Result.RETRY)
    }

    internal fun onAnother() {
        sendLaunchResult(Result.ANOTHER)
    }

    internal fun onAbort() {
        sendLaunchResult(Result.ABORT)
    }

    /**
     * Counting runs inside addJobResult, so a button press can report a result through
     * sendLaunchResult while the count is still running.
     */
    suspend operator fun invoke(sceneManager: SceneManager): Result {
        addJobResult {
            // The view is rebuilt on every tick so that the countdown value from countSec is
            // current whenever the scene is drawn.
            runCountJob(sceneManager, onCounter = { updateView(sceneManager) })

            // 카운트 종료 시 남은 시도 횟수가 있으면 재시도, 없으면 중단
            val result = if (tryCount < SetupManger.Open.Move.navigationShowFailSceneTryCountMax - 1) {
                // tryCount is zero-based, so with a maximum of 3, a tryCount of 0 or 1 leaves
                // attempts and times out to RETRY. A tryCount of 2 is the last attempt, shown as
                // 3/3, and times out to ABORT.
                Result.RETRY
            } else {
                Result.ABORT
            }

            // This is reached only after runCountJob returns, so the automatic result is sent once
            // the countdown has fully elapsed.
            sendResult(result)
        }

        return receiveResult(sceneManager)
    }
}

/**
 * 안내 이동 실패 씬 화면
 */
@Composable
fun GuideMoveNavigationShowFailSceneScreen(sceneView: SceneView.GuideMoveNavigationShowFail) = MiniBlackBg() {
    MiniImage(R.drawable.scene_pause_pause, NeonCompose.iconMod())

    // Sizes are given in layout units and converted with lpToSp.
    MiniText("${sceneView.destName} (으)로 이동", NeonCompose.mainTextMod().wrapContentSize(), NeonCompose.neonColor, NeonCompose.mediumFontSize.lpToSp())
    MiniText(buildAnnotatedString {
        append("일시정지")
        withStyle(SpanStyle(fontSize = (NeonCompose.largeFontSize / 2).lpToSp())) {
            // The one-based attempt shown here matches the zero-based tryCount used in invoke, so
            // a tryCount of 0 with a maximum of 3 reads "(1/3)".
            append(" (${sceneView.tryCount + 1}/${sceneView.tryCountMax})\n")
        }
    }, NeonCompose.subTextMod().wrapContentSize(), NeonCompose.whiteColor, NeonCompose.largeFontSize.lpToSp())
    // A robot start failure is shown with its raw fields so the exact status or error code is
    // visible. Every other reason gets a fixed label, and only the missing-location case adds
    // destPoi.
    MiniText(
        when (val reason = sceneView.reason) {
            is MoveNavigationStartSceneTask.Result.UserAbort -> "사용자 취소"
            is MoveNavigationStartSceneTask.Result.Timeout -> "시간 초과"
            is MoveNavigationStartSceneTask.Result.AlreadyInLocation -> "이미 위치함"
            is MoveNavigationStartSceneTask.Result.NotExistPoi -> "위치가 존재하지 않음 (poi:${sceneView.destPoi})"
            is MoveNavigationStartSceneTask.Result.StartNavigationResultResult -> when (val result = reason.startNavigationResult) {
                is Robot.StartNavigationResult.Result -> "Result: (${result.result})"
                is Robot.StartNavigationResult.OnResult -> "OnResult: (${result.status}, ${result.responseString})"
                is Robot.StartNavigationResult.OnError -> "OnError: (${result.errorCode}, ${result.errorString})"
            }
        },
        NeonCompose.descTextMod().wrapContentSize(Alignment.TopCenter), NeonCompose.redColor, NeonCompose.fontSize24.lpToSp()
    )
    val infiniteTransition = rememberInfiniteTransition("")
    // The colour fades from opaque white to half-transparent white over 1000 ms and back again. It
    // is used only by the anotherSubMsg row.
    val animatedColor by infiniteTransition.animateColor(
        initialValue = Color.White,
        targetValue = Color(0x7FFFFFFF),
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1000),
            repeatMode = RepeatMode.Reverse
        ),
        ""
    )
    // lp places this hint row in a fixed layout-unit box, and wrapContentSize keeps the row at its
    // content size inside that box.
    Box(Modifier.lp(158, 864, 516, 36).wrapContentSize()) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.lpWToDpW()),
            verticalAlignment = Alignment.CenterVertically
        ) {
            MiniImage(R.drawable.scene_pause_info, Modifier.lpSize(24, 24))
            MiniText("다시 이동합니다", Modifier.wrapContentSize(), NeonCompose.darkWhiteColor, NeonCompose.fontSize24.lpToSp())
        }
    }
    // The retry label carries the countdown only while attempts remain, which matches the RETRY
    // case in invoke. The abort label uses the complementary test, so exactly one button shows the
    // count.
    NeonRoundTextBox(NeonCompose.threeButton1Mod().clickable { sceneView.onRetry() }, NeonCompose.neonColor, 32,
        "계속 이동" + if (sceneView.tryCount < sceneView.tryCountMax - 1) "(${sceneView.countSec})" else "",
        NeonCompose.blackColor, NeonCompose.smallFontSize
    )

    // The animated hint row is drawn only when anotherSubMsg has text.
    if (sceneView.anotherSubMsg.isNotEmpty()) {
        Box(Modifier.lp(702, 864, 516, 36).wrapContentSize()) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.lpWToDpW()),
                verticalAlignment = Alignment.CenterVertically
            ) {
                MiniImage(R.drawable.scene_pause_info, Modifier.lpSize(24, 24), colorFilter = ColorFilter.tint(animatedColor))
                MiniText(sceneView.anotherSubMsg, Modifier.wrapContentSize(), animatedColor, NeonCompose.fontSize24.lpToSp())
            }
        }
    }

    // When isAnother is true, the button is clickable and reports ANOTHER.
    if (sceneView.isAnother) {
        NeonRoundTextBox(
            NeonCompose.threeButton2Mod().clickable { sceneView.onAnother() },
            NeonCompose.darkGrayColor, NeonCompose.roundLineWidth, NeonCompose.lightGrayColor, 32,
            sceneView.anotherMsg, NeonCompose.whiteColor, NeonCompose.smallFontSize
        )
    } else {
        // When isAnother is false, the same box is drawn at 0.4 alpha with no clickable modifier,
        // so it shows anotherMsg but cannot send a result.
        NeonRoundTextBox(NeonCompose.threeButton2Mod().alpha(0.4f),
            NeonCompose.darkGrayColor, NeonCompose.roundLineWidth, NeonCompose.lightGrayColor, 32,
            sceneView.anotherMsg, NeonCompose.whiteColor, NeonCompose.smallFontSize
        )
    }

    // The abort label shows the countdown only on the last attempt, where a timeout in invoke
    // yields ABORT.
    NeonRoundTextBox(NeonCompose.threeButton3Mod().clickable { sceneView.onAbort() },
        NeonCompose.darkGrayColor, NeonCompose.roundLineWidth, NeonCompose.lightGrayColor, 32,
        "이동 취소" + if (sceneView.tryCount >= sceneView.tryCountMax - 1) "(${sceneView.countSec})" else "",
        NeonCompose.whiteColor, NeonCompose.smallFontSize
    )
}
