package com.alrolor.minibasic.data.scene.task.system.move

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.alrolor.minibasic.R
import com.alrolor.minibasic.data.scene.task.GifImage
import com.alrolor.minibasic.data.scene.task.MiniBlackBg
import com.alrolor.minibasic.data.scene.task.MiniText
import com.alrolor.minibasic.data.scene.task.NeonCompose
import com.alrolor.minibasic.data.scene.task.NeonRoundTextBox
import com.alrolor.minibasic.data.scene.task.lpToSp
import com.alrolor.minibasic.view.layer1_scene.SceneView

/**
 * Failure screen for leaving the charger. Restart and cancel are the only actions, and each is
 * delegated to sceneView.
 */
@Composable
fun MoveLeaveStayFailedSceneScreen(sceneView: SceneView.MoveLeaveStayFailed) {
    MiniBlackBg {
        GifImage (id = R.drawable.scene_gif_failed, mod = NeonCompose.iconMod())
        MiniText(text = "충전기에서 나오는데 실패", mod = NeonCompose.mainTextMod().wrapContentSize(), color = NeonCompose.redColor, fontSize = lpToSp(NeonCompose.mediumFontSize))
        MiniText(text = "대기합니다.", mod = NeonCompose.subTextMod().wrapContentSize(), color = NeonCompose.whiteColor, fontSize = lpToSp(NeonCompose.largeFontSize))
        NeonRoundTextBox(
            NeonCompose.twoButton1Mod()
                .clickable(onClick = remember(sceneView) {
                    {
                        sceneView.onRestart()
                    }
                }),
            color = NeonCompose.darkGrayColor,
            roundDp = 32,
            text = "재시작",
            textColor = NeonCompose.whiteColor,
            fontSizeDp = NeonCompose.smallFontSize
        )
        NeonRoundTextBox(
            NeonCompose.twoButton2Mod()
                .clickable(onClick = remember(sceneView) {
                    {
                        sceneView.onAbort()
                    }
                }),
            color = NeonCompose.darkGrayColor,
            roundDp = 32,
            text = "취소",
            textColor = NeonCompose.whiteColor,
            fontSizeDp = NeonCompose.smallFontSize
        )
    }
}
