/*
 * Shows a prompt to switch to another operating mode on a black background. The screen has an
 * icon, a headline naming the target mode in the neon color, a fixed subtitle and two buttons. The
 * first button shows sceneView.countSec and calls onStartRest. The second calls onSkipRest. The
 * screen keeps no state of its own. The countdown number in the button changes only when a new
 * sceneView with a different countSec is passed in and the screen recomposes.
 */
package com.alrolor.minibasic.data.task.mini.loop.mode

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.withStyle
import com.alrolor.minibasic.R
import com.alrolor.minibasic.data.mode.ModeManager
import com.alrolor.minibasic.data.task.MiniBlackBg
import com.alrolor.minibasic.data.task.MiniImage
import com.alrolor.minibasic.data.task.MiniText
import com.alrolor.minibasic.data.task.NeonCompose
import com.alrolor.minibasic.data.task.NeonRoundTextBox
import com.alrolor.minibasic.data.task.lpToSp
import com.alrolor.minibasic.view.layer1_scene.SceneView

@Composable
fun ModeChangeSceneScreen(sceneView: SceneView.ModeChange) {
    MiniBlackBg {
        // 아이콘 표시
        MiniImage(R.drawable.scene_pause_pause, NeonCompose.iconMod())

        // "OO 모드로 변경" 텍스트 표시
        MiniText(
            text = buildAnnotatedString {
                withStyle(style = SpanStyle(color = NeonCompose.neonColor)) {
                    // Only the mode name returned by ModeManager sits inside the styled span, so
                    // only that part is drawn in the neon color.
                    append(ModeManager.getModeName(sceneView.mode))
                }
                // This suffix is appended outside withStyle, so it takes the white color given to
                // MiniText rather than the neon span color.
                append("로 변경")
            },
            modifier = NeonCompose.mainTextMod().wrapContentSize(),
            color = NeonCompose.whiteColor,
            fontSize = lpToSp(NeonCompose.mediumFontSize)
        )

        // "운영 모드를 변경합니다." 서브 텍스트 표시
        MiniText(
            text = "운영 모드를 변경합니다.",
            modifier = NeonCompose.subTextMod().wrapContentSize(),
            color = NeonCompose.whiteColor,
            fontSize = lpToSp(NeonCompose.largeFontSize)
        )

        // "모드 변경(N)" 버튼
        NeonRoundTextBox(
            modifier = NeonCompose.twoButton1Mod().clickable { sceneView.onStartRest() },
            bgColor = NeonCompose.neonColor,
            roundSize = 32,
            text = "모드 변경(${sceneView.countSec})",
            textColor = NeonCompose.blackColor,
            fontSize = NeonCompose.smallFontSize
        )

        // "지금은 건너 뜀" 버튼
        NeonRoundTextBox(
            modifier = NeonCompose.twoButton2Mod().clickable { sceneView.onSkipRest() },
            bgColor = NeonCompose.darkGrayColor,
            roundSize = 32,
            text = "지금은 건너 뜀",
            textColor = NeonCompose.whiteColor,
            fontSize = NeonCompose.smallFontSize
        )
    }
}
