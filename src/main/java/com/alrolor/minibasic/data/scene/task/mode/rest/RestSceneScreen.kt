/*
 * Draws the rest scene on a black background from one SceneView.Rest. It shows a status line that
 * reads "charging" or "resting", a battery indicator, and a "please use it shortly" line. It then
 * shows either a charging icon, or a pause icon plus a charge button that invokes the view's
 * onCharge callback. The screen keeps no state of its own; every value shown comes from sceneView.
 */
package com.alrolor.minibasic.data.scene.task.mode.rest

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
fun RestSceneScreen(sceneView: SceneView.Rest) {
    MiniBlackBg {
        MiniText(
            if (sceneView.isCharging) "충전 중 입니다." else "휴식 중 입니다.",
            NeonCompose.mainTextMod().wrapContentSize(), NeonCompose.whiteColor,
            lpToSp(NeonCompose.mediumFontSize)
        )
        // The indicator gets both the level and the charging flag, so it can render each state
        // differently.
        RestChargeBatteryLevel(sceneView.batteryLevel, sceneView.isCharging)
        MiniText(
            "잠시 후 이용해 주세요.",
            NeonCompose.subTextMod().wrapContentSize(), NeonCompose.whiteColor,
            lpToSp(NeonCompose.largeFontSize)
        )
        // The charge button exists only in the not-charging branch, so it disappears as soon as a
        // view with isCharging true is supplied.
        if (sceneView.isCharging) {
            MiniImage(
                R.drawable.scene_rest_charging,
                NeonCompose.iconMod()
            )
        } else {
            MiniImage(
                R.drawable.scene_pause_pause,
                NeonCompose.iconMod()
            )
            // A tap runs sceneView.onCharge, which RestSceneTask binds to its own onCharge to end
            // the scene with Result.Charge.
            NeonRoundTextBox(
                NeonCompose.oneButtonMod().clickable { sceneView.onCharge() },
                NeonCompose.darkGrayColor,
                32,
                "충전하기",
                NeonCompose.whiteColor,
                NeonCompose.smallFontSize,
            )
        }
    }
}
