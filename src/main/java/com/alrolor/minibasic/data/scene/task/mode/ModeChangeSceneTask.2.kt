package com.alrolor.minibasic.data.scene.task.mode

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle

import com.alrolor.minibasic.R
import com.alrolor.minibasic.data.mode.ModeObj
import com.alrolor.minibasic.data.scene.task.MiniBlackBg
import com.alrolor.minibasic.data.scene.task.MiniImage
import com.alrolor.minibasic.data.scene.task.MiniText
import com.alrolor.minibasic.data.scene.task.NeonCompose
import com.alrolor.minibasic.data.scene.task.NeonRoundTextBox
import com.alrolor.minibasic.data.scene.task.lpToSp
import com.alrolor.minibasic.view.layer1_scene.SceneView

/**
 * Mode-change prompt; both actions are delegated to the scene view, which owns the countdown shown
 * on the first button.
 */
@Composable
fun ModeChangeSceneScreen(sceneView: SceneView.ModeChange) {
    MiniBlackBg {
        MiniImage(R.drawable.scene_pause_pause, NeonCompose.iconMod())
        MiniText(
            text = buildAnnotatedString {
                // Only the mode name takes the neon color; the trailing suffix keeps the text's
                // white font color.
                withStyle(SpanStyle(color = NeonCompose.neonColor)) {
                    append(ModeObj.getModeName(sceneView.mode))
                }
                append("로 변경")
            },
            modifier = NeonCompose.mainTextMod().wrapContentSize(),
            fontColor = NeonCompose.whiteColor,
            fontSize = NeonCompose.mediumFontSize.lpToSp(),
        )
        // Secondary line uses the large font size while the headline above uses the medium one.
        MiniText(
            text = "운영 모드를 변경합니다.",
            modifier = NeonCompose.subTextMod().wrapContentSize(),
            fontColor = NeonCompose.whiteColor,
            fontSize = NeonCompose.largeFontSize.lpToSp(),
        )

        //버튼
        NeonRoundTextBox(
            NeonCompose.twoButton1Mod().clickable(
                onClick = {
                    sceneView.onStartRest()
                }
            ), NeonCompose.neonColor, 32, "모드 변경(${sceneView.countSec})", NeonCompose.blackColor, NeonCompose.smallFontSize
        )
        // Second of the two-button layout; it calls onSkipRest, while the first button calls
        // onStartRest.
        NeonRoundTextBox(
            NeonCompose.twoButton2Mod().clickable(
                onClick = {
                    sceneView.onSkipRest()
                }
            ), NeonCompose.darkGrayColor, 32, "지금은 건너 뜀", NeonCompose.whiteColor, NeonCompose.smallFontSize
        )
    }
}
