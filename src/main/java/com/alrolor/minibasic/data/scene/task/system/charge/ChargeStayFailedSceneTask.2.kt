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
 * Shown after a charge attempt fails and the user chose to stay; it only reports the choice back
 * through the scene view callbacks.
 */
@Composable
fun ChargeStayFailedSceneScreen(sceneView: SceneView.ChargeStayFailed) {
    MiniBlackBg {
        GifImage(resId = R.drawable.scene_gif_failed, mod = NeonCompose.iconMod())
        MiniText(text = "충전 실패", mod = NeonCompose.mainTextMod().wrapContentSize(), color = NeonCompose.redColor, fontSize = lpToSp(NeonCompose.mediumFontSize))
        MiniText(text = "대기합니다.", mod = NeonCompose.subTextMod().wrapContentSize(), color = NeonCompose.whiteColor, fontSize = lpToSp(NeonCompose.largeFontSize))

        // Restart and cancel are the only ways out of this screen; each tap forwards to the
        // matching scene view callback.
        NeonRoundTextBox(mod = NeonCompose.twoButton1Mod().clickable { sceneView.onRestart() }, color = NeonCompose.darkGrayColor, radius = 32, text = "재시작", textColor = NeonCompose.whiteColor, fontSize = NeonCompose.smallFontSize)
        // Cancel maps to onAbort, which the charge flow treats as giving up on charging.
        NeonRoundTextBox(mod = NeonCompose.twoButton2Mod().clickable { sceneView.onAbort() }, color = NeonCompose.darkGrayColor, radius = 32, text = "취소", textColor = NeonCompose.whiteColor, fontSize = NeonCompose.smallFontSize)
    }
}
