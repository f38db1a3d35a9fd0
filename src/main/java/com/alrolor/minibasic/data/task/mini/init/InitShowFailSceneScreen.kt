/*
 * Renders the initialization failure scene from a SceneView.InitShowFail: a failure animation, a
 * red title, a wait line with the attempt number, and retry and stay buttons wired to the scene's
 * callbacks. Exactly one button shows the countSec countdown, chosen by whether the current try is
 * the last allowed one.
 */
package com.alrolor.minibasic.data.task.mini.init

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle

import com.alrolor.minibasic.R
import com.alrolor.minibasic.data.task.GifImage
import com.alrolor.minibasic.data.task.MiniBlackBg
import com.alrolor.minibasic.data.task.MiniText
import com.alrolor.minibasic.data.task.NeonCompose.Companion.darkGrayColor
import com.alrolor.minibasic.data.task.NeonCompose.Companion.iconMod
import com.alrolor.minibasic.data.task.NeonCompose.Companion.largeFontSize
import com.alrolor.minibasic.data.task.NeonCompose.Companion.mainTextMod
import com.alrolor.minibasic.data.task.NeonCompose.Companion.mediumFontSize
import com.alrolor.minibasic.data.task.NeonCompose.Companion.redColor
import com.alrolor.minibasic.data.task.NeonCompose.Companion.smallFontSize
import com.alrolor.minibasic.data.task.NeonCompose.Companion.subTextMod
import com.alrolor.minibasic.data.task.NeonCompose.Companion.twoButton1Mod
import com.alrolor.minibasic.data.task.NeonCompose.Companion.twoButton2Mod
import com.alrolor.minibasic.data.task.NeonCompose.Companion.whiteColor
import com.alrolor.minibasic.data.task.NeonRoundTextBox
import com.alrolor.minibasic.data.task.lpToSp
import com.alrolor.minibasic.view.layer1_scene.SceneView

@Composable
fun InitShowFailSceneScreen(
    sceneView: SceneView.InitShowFail,
) {
    MiniBlackBg {
        GifImage(R.drawable.scene_gif_failed, iconMod())

        MiniText(
            text = "초기화 실패",
            modifier = mainTextMod().wrapContentSize(),
            color = redColor,
            fontSize = mediumFontSize.lpToSp()
        )

        val text = buildAnnotatedString {
            append("대기합니다.")

            // The attempt suffix is drawn at half of largeFontSize, smaller than the rest of the
            // line.
            withStyle(style = SpanStyle(fontSize = (largeFontSize / 2).lpToSp())) {
                // Adds one to tryCount for display, so tryCount 0 with tryCountMax 3 shows (1/3).
                append(" (${sceneView.tryCount + 1}/${sceneView.tryCountMax})")
            }
        }

        MiniText(
            text = text,
            modifier = subTextMod().wrapContentSize(),
            color = whiteColor,
            fontSize = largeFontSize.lpToSp()
        )

        // Retry shows the countdown while tryCount is below tryCountMax - 1; with tryCountMax 3,
        // tryCount 0 and 1 show it and tryCount 2 does not.
        NeonRoundTextBox(
            modifier = twoButton1Mod().clickable {
                // Taps only invoke the callback carried by the scene value; this screen keeps no
                // state of its own.
                sceneView.onRetry.invoke()
            },
            bgColor = darkGrayColor,
            roundSize = 32,
            text = if(sceneView.tryCount < sceneView.tryCountMax - 1)
                "재시도 (${sceneView.countSec})"
            else "재시도",
            textColor = whiteColor,
            fontSize = smallFontSize
        )

        // Stay uses the opposite test, so it carries countSec only from the last try on; with
        // tryCountMax 3, that is tryCount 2 and above.
        NeonRoundTextBox(
            modifier = twoButton2Mod().clickable {
                sceneView.onStay.invoke()
            },
            bgColor = darkGrayColor,
            roundSize = 32,
            text = if(sceneView.tryCount >= sceneView.tryCountMax - 1)
                       "대기 (${sceneView.countSec})"
                   else "대기",
            textColor = whiteColor,
            fontSize = smallFontSize
        )
    }
}
