package com.alrolor.minibasic.data.scene.task.system.charge

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import com.alrolor.minibasic.R
import com.alrolor.minibasic.data.scene.task.MiniBlackBg
import com.alrolor.minibasic.data.scene.task.MiniImage
import com.alrolor.minibasic.data.scene.task.MiniText
import com.alrolor.minibasic.data.scene.task.NeonCompose
import com.alrolor.minibasic.data.scene.task.NeonRoundTextBox
import com.alrolor.minibasic.data.scene.task.lpToSp
import com.alrolor.minibasic.view.layer1_scene.SceneView

@Composable
fun ChargeSceneScreen(sceneView: SceneView.Charge) {
    MiniBlackBg {
        MiniText(
            "저전력으로" + (if (sceneView.isCharging) "충전 중 입니다." else "충전이 필요합니다."),
            NeonCompose.mainTextMod().wrapContentSize(),
            color = NeonCompose.whiteColor,
            fontSize = NeonCompose.mediumFontSize.lpToSp()
        )

        MiniText(
            "잠시 후 이용해 주세요.",
            NeonCompose.subTextMod().wrapContentSize(),
            color = NeonCompose.whiteColor,
            fontSize = NeonCompose.largeFontSize.lpToSp()
        )

        // Only the not-charging case offers a button; while charging the screen just shows the
        // charging icon and asks the user to wait.
        if (sceneView.isCharging) {
            MiniImage(R.drawable.scene_rest_charging, NeonCompose.iconMod())
        } else {
            MiniImage(R.drawable.scene_pause_pause, NeonCompose.iconMod())

            NeonRoundTextBox(
                NeonCompose.oneButtonMod().clickable { sceneView.onCharge() },
                bgColor = NeonCompose.darkGrayColor,
                radius = 32,
                str = "충전하기",
                textColor = NeonCompose.whiteColor,
                textSize = NeonCompose.smallFontSize
            )
        }
    }
}
