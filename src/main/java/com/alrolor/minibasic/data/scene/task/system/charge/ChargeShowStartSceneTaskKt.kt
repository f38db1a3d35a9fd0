@file:JvmName("ChargeShowStartSceneTaskKt")

package com.alrolor.minibasic.data.scene.task.system.charge

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable

import com.alrolor.minibasic.R
import com.alrolor.minibasic.data.scene.task.GifImage
import com.alrolor.minibasic.data.scene.task.MiniBlackBg
import com.alrolor.minibasic.data.scene.task.MiniText
import com.alrolor.minibasic.data.scene.task.NeonCompose
import com.alrolor.minibasic.data.scene.task.NeonRoundTextBox
import com.alrolor.minibasic.data.scene.task.lpToSp
import com.alrolor.minibasic.view.layer1_scene.SceneView

/**
 * Screen for SceneView.ChargeShowStart; it draws the docking animation, two fixed messages and one
 * confirm button.
 */
@Composable
fun ChargeShowStartSceneScreen(sceneView: SceneView.ChargeShowStart) = MiniBlackBg {
    GifImage(
        gifResId = R.drawable.scene_gif_docking,
        mod =  NeonCompose.iconMod()
    )

    MiniText(
        text = "충전을 시작합니다",
        TextMod = NeonCompose.mainTextMod().wrapContentSize(),
        color = NeonCompose.neonColor,
        fontSize = NeonCompose.mediumFontSize.lpToSp()
    )

    MiniText(
        text = "잠시 비켜주세요. 감사합니다.",
        TextMod = NeonCompose.subTextMod().wrapContentSize(),
        color = NeonCompose.whiteColor,
        fontSize = NeonCompose.largeFontSize.lpToSp()
    )
    // A tap calls sceneView.onOk, which the task maps to OK; the label shows the remaining
    // seconds, for example "확인(5)" with countSec at 5.
    NeonRoundTextBox(
        boxMod = NeonCompose.oneButtonMod().clickable { sceneView.onOk() },
        borderColor = NeonCompose.darkGrayColor,
        borderRadius = 32,
        labelText = "확인(${sceneView.countSec})",
        labelColor = NeonCompose.whiteColor,
        fontSize = NeonCompose.smallFontSize,
    )
}
