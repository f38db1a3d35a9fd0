/*
 * Shows the moving-to-destination screen: an animated icon, the destination line, a second line in
 * white, and a button labelled with the remaining count. The view is a snapshot, so the count
 * shown changes only when a new SceneView with a different countSec is passed in. Tapping the
 * button calls onOk, and onLaunch runs once when the screen first enters composition.
 */
package com.alrolor.minibasic.data.scene.task.system.move

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import com.alrolor.minibasic.R
import com.alrolor.minibasic.data.scene.task.GifImage
import com.alrolor.minibasic.data.scene.task.MiniBlackBg
import com.alrolor.minibasic.data.scene.task.MiniText
import com.alrolor.minibasic.data.scene.task.NeonCompose
import com.alrolor.minibasic.data.scene.task.NeonRoundTextBox
import com.alrolor.minibasic.data.scene.task.lpToSp
import com.alrolor.minibasic.view.layer1_scene.SceneView

@Composable
fun MoveNavigationShowStartSceneScreen(sceneView: SceneView.MoveNavigationShowStart) {
    MiniBlackBg {
        GifImage(R.drawable.scene_gif_moving, NeonCompose.iconMod())

        // Shows the display name; the spoken text is built from ttsDestName.
        MiniText(
            text = "${sceneView.destName} (으)로 이동",
            modifier = NeonCompose.mainTextMod().wrapContentSize(),
            color = NeonCompose.neonColor,
            fontSize = NeonCompose.mediumFontSize.lpToSp()
        )

        MiniText(
            text = "잠시 비켜주세요. 감사합니다",
            modifier = NeonCompose.subTextMod().wrapContentSize(),
            color = NeonCompose.whiteColor,
            fontSize = NeonCompose.largeFontSize.lpToSp()
        )

        // The label puts countSec in parentheses, so a countSec of 3 gives 확인(3).
        NeonRoundTextBox(
            modifier = NeonCompose.oneButtonMod().clickable { sceneView.onOk() },
            bgColor = NeonCompose.darkGrayColor,
            roundSize = 32,
            text = "확인(${sceneView.countSec})",
            textColor = NeonCompose.whiteColor,
            fontSize = NeonCompose.smallFontSize
        )
    }

    // Read here because a composition local can't be read inside the effect's coroutine.
    val context = LocalContext.current
    // Keyed on Unit, so recompositions that bring a new count don't restart it, and onLaunch runs
    // once each time the screen enters composition.
    LaunchedEffect(Unit) {
        sceneView.onLaunch(context)
    }
}
