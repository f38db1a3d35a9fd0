package com.alrolor.minibasic.data.scene.task.system.charge

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.alrolor.minibasic.R
import com.alrolor.minibasic.data.scene.task.MiniText
import com.alrolor.minibasic.data.scene.task.GifImage
import com.alrolor.minibasic.data.scene.task.NeonCompose
import com.alrolor.minibasic.data.scene.task.lpToSp
import com.alrolor.minibasic.view.layer1_scene.SceneView

/**
 * Full-screen charging scene; any tap on it calls onPause, so the whole screen acts as the stop
 * control the red hint text describes.
 */
@Composable
fun ChargeStartSceneScreen(sceneView: SceneView.ChargeStart) {

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(NeonCompose.blackColor)
            .clickable { sceneView.onPause.invoke() },
        contentAlignment = Alignment.TopStart
    ) {
        // Children all share TopStart alignment; their placement comes from the NeonCompose
        // modifiers, not from the Box.
        GifImage(R.drawable.scene_gif_docking, NeonCompose.iconMod())

        val sub1Mod = NeonCompose.mainTextMod().wrapContentSize()
        val sub2Mod = NeonCompose.subTextMod().wrapContentSize()

        MiniText(
            "충전 중",
            sub1Mod,
            NeonCompose.neonColor,
            lpToSp(NeonCompose.mediumFontSize)
        )

        MiniText(
            "잠시 비켜주세요. 감사합니다",
            sub2Mod,
            NeonCompose.whiteColor,
            lpToSp(NeonCompose.largeFontSize)
        )

        // TopCenter centers the hint text within whatever area buttonTextMod gives it.
        val sub3Mod = NeonCompose.buttonTextMod().wrapContentSize(Alignment.TopCenter)

        MiniText(
            "화면을 터치하면 로봇을 멈출 수 있습니다.",
            sub3Mod,
            NeonCompose.redColor,
            lpToSp(NeonCompose.fontSize24)
        )
    }
}
