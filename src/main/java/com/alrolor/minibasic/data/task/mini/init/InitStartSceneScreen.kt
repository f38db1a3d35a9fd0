/*
 * Draws the robot-initialization scene from a SceneView.InitStart: a heading with the version, a
 * fixed status line, and a spinner that also shows the elapsed seconds from three onward. The
 * screen keeps no state of its own, so everything shown comes from the sceneView that is passed
 * in.
 */
package com.alrolor.minibasic.data.task.mini.init

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import com.alrolor.minibasic.data.task.MiniBlackBg
import com.alrolor.minibasic.data.task.MiniText
import com.alrolor.minibasic.data.task.NeonCompose
import com.alrolor.minibasic.data.task.lp
import com.alrolor.minibasic.data.task.lpToSp
import com.alrolor.minibasic.view.layer1_scene.SceneView

@Composable
fun InitStartSceneScreen(
    sceneView: SceneView.InitStart
) {
    MiniBlackBg {
        // The heading is built as one annotated string, so the version span can take its own
        // colour inside a single text element.
        MiniText(
            text = buildAnnotatedString {
                append("로봇 초기화 (v")
                // Only the version takes the neon colour; the "(v" prefix and closing bracket keep
                // the text colour.
                withStyle(style = SpanStyle(color = NeonCompose.neonColor)) {
                    append(sceneView.version.toString())
                }
                append(")")
            },
            modifier = NeonCompose.mainTextMod().wrapContentSize(),
            color = NeonCompose.whiteColor,
            fontSize = NeonCompose.mediumFontSize.lpToSp(),
        )
        // The status line is fixed text and uses the large font size, while the heading and
        // counter use the medium size.
        MiniText(
            text = "프로그램을 시작 하는 중 입니다.",
            modifier = NeonCompose.subTextMod().wrapContentSize(),
            color = NeonCompose.whiteColor,
            fontSize = NeonCompose.largeFontSize.lpToSp(),
        )
        // The spinner and the counter share this box and both fill it, so wrapContentSize centres
        // the number inside the ring.
        Box(
            modifier = Modifier.lp(870, 522, 180, 180),
            contentAlignment = Alignment.TopStart
        ) {
            CircularProgressIndicator(
                modifier = Modifier.fillMaxSize(),
                color = Color.White,
            )
            // The counter only shows once initialization takes 3 seconds or more.
            if (sceneView.elapsedSec >= 3) {
                // For example, an elapsedSec of 2 shows only the spinner, and an elapsedSec of 3
                // draws the text "3" in the middle of it.
                MiniText(
                    text = sceneView.elapsedSec.toString(),
                    modifier = Modifier.fillMaxSize().wrapContentSize(),
                    color = NeonCompose.whiteColor,
                    fontSize = NeonCompose.mediumFontSize.lpToSp(),
                )
            }
        }
    }
}
