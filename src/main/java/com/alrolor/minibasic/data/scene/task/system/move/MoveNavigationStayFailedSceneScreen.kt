/*
 * Shows a full-screen notice that a navigation move to a destination failed and that the robot is
 * now waiting, with a failure GIF, two text lines and restart and cancel buttons. Colors, font
 * sizes and layout modifiers come from NeonCompose, while the destination name and both button
 * callbacks come from the scene object.
 */
package com.alrolor.minibasic.data.scene.task.system.move

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle

import com.alrolor.minibasic.R
import com.alrolor.minibasic.data.scene.task.GifImage
import com.alrolor.minibasic.data.scene.task.MiniBlackBg
import com.alrolor.minibasic.data.scene.task.MiniText
import com.alrolor.minibasic.data.scene.task.NeonCompose
import com.alrolor.minibasic.data.scene.task.NeonRoundTextBox
import com.alrolor.minibasic.data.scene.task.lpToSp
import com.alrolor.minibasic.view.layer1_scene.SceneView

@Composable
fun MoveNavigationStayFailedSceneScreen(sceneView: SceneView.MoveNavigationStayFailed) {
    // The nested `with` blocks make both NeonCompose and the scene receivers, so names like
    // `yellowColor`, `iconMod` and `destPoi` are used without qualifiers.
    with(NeonCompose) {
        with(sceneView) {
            MiniBlackBg {
                GifImage(
                    res = R.drawable.scene_gif_failed,
                    modifier = iconMod()
                )
                MiniText(
                    text = buildAnnotatedString {
                        // Only `destPoi` is wrapped in the yellow span; the following suffix has
                        // no span style of its own.
                        withStyle(style = SpanStyle(color = yellowColor)) {
                            append(destPoi)
                        }
                        append("(으)로 이동 실패")
                    },
                    modifier = mainTextMod().wrapContentSize(),
                    color = redColor,
                    fontSize = mediumFontSize.lpToSp()
                )
                MiniText(
                    text = "대기합니다.",
                    modifier = subTextMod().wrapContentSize(),
                    color = whiteColor,
                    fontSize = largeFontSize.lpToSp()
                )
                // The click lambda is remembered with `sceneView` as its key, so it stays the same
                // across recompositions and is rebuilt only when a different scene object arrives.
                NeonRoundTextBox(
                    modifier = twoButton1Mod().clickable(onClick = remember(sceneView) { { onRestart() } }),
                    bgColor = darkGrayColor,
                    roundSize = 32,
                    text = "재시작",
                    textColor = whiteColor,
                    fontSize = smallFontSize
                )
                // The cancel button calls `onAbort` and caches its lambda in the same way as the
                // restart button.
                NeonRoundTextBox(
                    modifier = twoButton2Mod().clickable(onClick = remember(sceneView) { { onAbort() } }),
                    bgColor = darkGrayColor,
                    roundSize = 32,
                    text = "취소",
                    textColor = whiteColor,
                    fontSize = smallFontSize
                )
            }
        }
    }
}
