/*
 * Draws the full-screen pause panel shown after a navigation move to a destination fails, using
 * the fields of one `SceneView.GuideMoveNavigationShowFail`. It shows the destination, an attempt
 * counter and a red line that turns the failure `reason` into text. It also draws a fixed hint
 * row, an optional pulsing hint row and three buttons: continue, alternate location and cancel.
 * The scene's `countSec` countdown sits on the continue button while retries remain and moves to
 * the cancel button on the last attempt. Each button calls back into the scene object rather than
 * changing state here.
 */
package com.alrolor.minibasic.data.task.mini.loop.contents.accompany.move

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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import com.alrolor.minibasic.R
import com.alrolor.minibasic.data.RobotManager
import com.alrolor.minibasic.data.task.MiniBlackBg
import com.alrolor.minibasic.data.task.MiniImage
import com.alrolor.minibasic.data.task.MiniText
import com.alrolor.minibasic.data.task.NeonCompose
import com.alrolor.minibasic.data.task.NeonRoundTextBox
import com.alrolor.minibasic.data.task.mini.loop.system.move.MoveNavigationStartSceneTask
import com.alrolor.minibasic.data.task.lp
import com.alrolor.minibasic.data.task.lpSize
import com.alrolor.minibasic.data.task.lpToSp
import com.alrolor.minibasic.data.task.lpWToDpW
import com.alrolor.minibasic.view.layer1_scene.SceneView

@Composable
fun GuideMoveNavigationShowFailSceneScreen(sceneView: SceneView.GuideMoveNavigationShowFail) {
    MiniBlackBg {
        MiniImage(R.drawable.scene_pause_pause, NeonCompose.iconMod())

        MiniText(
            text = "${sceneView.destName} (으)로 이동",
            modifier = NeonCompose.mainTextMod().wrapContentSize(),
            color = NeonCompose.neonColor,
            fontSize = NeonCompose.mediumFontSize.lpToSp(),
        )

        val buildText = buildAnnotatedString {
            append("일시정지")
            withStyle(style = SpanStyle(fontSize = (NeonCompose.largeFontSize / 2).lpToSp())) {
                // `tryCount` is shown plus one, so it reads as a zero-based index. For example,
                // `tryCount` 0 with `tryCountMax` 3 renders "(1/3)". The counter uses half the
                // large font size, and the trailing newline adds an empty line below the title.
                append(" (${sceneView.tryCount + 1}/${sceneView.tryCountMax})\n")
            }
        }

        MiniText(
            text = buildText,
            modifier = NeonCompose.subTextMod().wrapContentSize(),
            color = NeonCompose.whiteColor,
            fontSize = NeonCompose.largeFontSize.lpToSp(),
        )

        // The `when` is used as a value, so every `Result` case needs its own branch. Adding a new
        // case means adding its message here. Only `NotExistPoi` adds the scene's `destPoi` to its
        // text.
        val errorMsg = when(val reason = sceneView.reason) {
            is MoveNavigationStartSceneTask.Result.AlreadyInLocation -> "이미 위치함"
            is MoveNavigationStartSceneTask.Result.NotExistPoi -> "위치가 존재하지 않음 (poi:${sceneView.destPoi})"
            is MoveNavigationStartSceneTask.Result.UserAbort -> "사용자 취소"
            is MoveNavigationStartSceneTask.Result.Timeout -> "시간 초과"
            is MoveNavigationStartSceneTask.Result.StartNavigationResultResult -> {
                // For robot-side failures, the raw values from the nested result are printed as
                // they are, without mapping them to friendly text.
                when(val result = reason.startNavigationResult) {
                    is RobotManager.StartNavigationResult.Result -> {
                        "Result: (${result.result})"
                    }
                    is RobotManager.StartNavigationResult.OnResult -> {
                        "OnResult: (${result.status}, ${result.responseString})"
                    }
                    is RobotManager.StartNavigationResult.OnError -> {
                        "OnError: (${result.errorCode}, ${result.errorString})"
                    }
                }
            }
        }

        MiniText(
            text = errorMsg,
            modifier = NeonCompose.descTextMod().wrapContentSize(align = Alignment.TopCenter),
            color = NeonCompose.redColor,
            fontSize = NeonCompose.fontSize24.lpToSp(),
        )

        // Pulses from opaque white to about half-transparent white over 1000 ms, then back again,
        // so one full cycle takes 2 s. Only the optional `anotherSubMsg` row uses this colour.
        val infiniteTransition = rememberInfiniteTransition("")
        val subMsgColor by infiniteTransition.animateColor(
            initialValue = Color(0xFFFFFFFF),
            targetValue = Color(0x7FFFFFFF),
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = 1000),
                repeatMode = RepeatMode.Reverse
            ),
            label = ""
        )

        // This hint row is always shown, unlike the `anotherSubMsg` row below, which sits at the
        // same height further right.
        Box(
            Modifier.lp(158, 864, 516, 36).wrapContentSize(),
            contentAlignment = Alignment.TopStart
        ) {

            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.lpWToDpW())
            ) {
                MiniImage(R.drawable.scene_pause_info, Modifier.lpSize(24, 24))

                MiniText(
                    text = "다시 이동합니다",
                    modifier = Modifier.wrapContentSize(),
                    color = NeonCompose.darkWhiteColor,
                    fontSize = NeonCompose.fontSize24.lpToSp()
                )
            }
        }

        // `remember(sceneView)` keeps one click lambda until a new scene object arrives. The
        // trailing `Unit` gives the lambda the `() -> Unit` type that `clickable` expects,
        // whatever `continueAction` returns.
        val continueNavi = remember(sceneView) {
            {
                sceneView.continueAction(sceneView)

                Unit
            }
        }

        // The countdown shows here only while `tryCount < tryCountMax - 1`. With `tryCountMax` 3,
        // the countdown appears on this button for `tryCount` 0 and 1. The cancel button uses the
        // opposite condition, so exactly one of the two buttons carries `countSec`.
        NeonRoundTextBox(
            NeonCompose.threeButton1Mod()
                .clickable(onClick = continueNavi),
            bgColor = NeonCompose.neonColor,
            roundSize = 32,
            text = "계속 이동" + if(sceneView.tryCount < sceneView.tryCountMax - 1) {
                "(${sceneView.countSec})"
            } else {
                ""
            },
            textColor = NeonCompose.blackColor,
            fontSize = NeonCompose.smallFontSize
        )

        // The pulsing row appears only when the scene provides a non-empty message. An empty
        // string hides both the icon and the text.
        if(sceneView.anotherSubMsg.isNotEmpty()) {
            Box(
                Modifier.lp(702, 864, 516, 36).wrapContentSize(),
                contentAlignment = Alignment.TopStart
            ) {

                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(10.lpWToDpW())
                ) {
                    // The info icon is tinted with the same animated colour as the text, so both
                    // pulse together.
                    MiniImage(R.drawable.scene_pause_info, Modifier.lpSize(24, 24), colorFilter = ColorFilter.tint(subMsgColor))

                    MiniText(
                        text = sceneView.anotherSubMsg,
                        modifier = Modifier.wrapContentSize(),
                        color = subMsgColor,
                        fontSize = NeonCompose.fontSize24.lpToSp()
                    )
                }
            }
        }

        if(sceneView.isAnother) {

            // Unlike the continue and cancel callbacks, `anotherAction` is called without the
            // scene as an argument.
            val anotherLocation = remember(sceneView) {
                {
                    sceneView.anotherAction()
                }
            }

            NeonRoundTextBox(
                NeonCompose.threeButton2Mod()
                    .clickable(onClick = anotherLocation),
                bgColor = NeonCompose.darkGrayColor,
                borderWidth = NeonCompose.roundLineWidth,
                borderColor = NeonCompose.lightGrayColor,
                roundSize = 32,
                text = sceneView.anotherMsg,
                textColor = NeonCompose.whiteColor,
                fontSize = NeonCompose.smallFontSize
            )
        } else {
            // When no alternate location is offered, the same button is drawn at 40% opacity with
            // no click handler. It still shows `anotherMsg` as its label.
            NeonRoundTextBox(
                NeonCompose.threeButton2Mod()
                    .alpha(0.4f),
                bgColor = NeonCompose.darkGrayColor,
                borderWidth = NeonCompose.roundLineWidth,
                borderColor = NeonCompose.lightGrayColor,
                roundSize = 32,
                text = sceneView.anotherMsg,
                textColor = NeonCompose.whiteColor,
                fontSize = NeonCompose.smallFontSize
            )
        }

        val cancelNavi = remember(sceneView) {
            {
                sceneView.cancelNavigation(sceneView)

                Unit
            }
        }

        // Cancel carries the countdown only when `tryCount >= tryCountMax - 1`, the last attempt.
        // For example, `tryCountMax` 3 with `tryCount` 2 shows it here. A `tryCountMax` of 1 or
        // less puts it here from the start.
        NeonRoundTextBox(
            NeonCompose.threeButton3Mod()
                .clickable(onClick = cancelNavi),
            bgColor = NeonCompose.darkGrayColor,
            borderWidth = NeonCompose.roundLineWidth,
            borderColor = NeonCompose.lightGrayColor,
            roundSize = 32,
            text = "이동 취소" + if(sceneView.tryCount >= sceneView.tryCountMax - 1) {
                "(${sceneView.countSec})"
            } else {
                ""
            },
            textColor = NeonCompose.whiteColor,
            fontSize = NeonCompose.smallFontSize
        )
    }
}
