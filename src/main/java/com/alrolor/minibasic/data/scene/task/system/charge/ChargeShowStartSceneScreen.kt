/*
 * Shows the charge-start scene on a black background: a docking animation, a headline saying
 * charging is starting, a request to step aside, and one confirm button. All changing values come
 * from the SceneView.ChargeShowStart passed in, so the button label's countdown follows that
 * object's countSec.
 */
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

@Composable
fun ChargeShowStartSceneScreen(sceneView: SceneView.ChargeShowStart) = MiniBlackBg {
    GifImage(
        res = R.drawable.scene_gif_docking,
        modifier = NeonCompose.iconMod()
    )

    // The headline uses the neon color at medium size, while the sub text below uses white at
    // large size. Both sizes are converted with lpToSp.
    MiniText(
        text = "충전을 시작합니다",
        modifier = NeonCompose.mainTextMod().wrapContentSize(),
        color = NeonCompose.neonColor,
        fontSize = NeonCompose.mediumFontSize.lpToSp()
    )

    MiniText(
        text = "잠시 비켜주세요. 감사합니다.",
        modifier = NeonCompose.subTextMod().wrapContentSize(),
        color = NeonCompose.whiteColor,
        fontSize = NeonCompose.largeFontSize.lpToSp()
    )
    // The whole button box is clickable and calls sceneView.onOk. With countSec at 5 the label
    // reads 확인(5). Its fontSize is passed without lpToSp, unlike the two texts above.
    NeonRoundTextBox(
        modifier = NeonCompose.oneButtonMod().clickable { sceneView.onOk() },
        bgColor = NeonCompose.darkGrayColor,
        roundSize = 32,
        text = "확인(${sceneView.countSec})",
        textColor = NeonCompose.whiteColor,
        fontSize = NeonCompose.smallFontSize,
    )
}
