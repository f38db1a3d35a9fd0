package com.alrolor.minibasic.data.scene.task.mode.diagnose

import androidx.compose.animation.animateColor
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.alrolor.minibasic.R
import com.alrolor.minibasic.data.charge.ChargeStatusObj
import com.alrolor.minibasic.data.mode.ModeObj
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.MiniBlackBg
import com.alrolor.minibasic.data.scene.task.MiniImage
import com.alrolor.minibasic.data.scene.task.MiniText
import com.alrolor.minibasic.data.scene.task.NeonCompose
import com.alrolor.minibasic.data.scene.task.NeonRoundTextBox
import com.alrolor.minibasic.data.scene.task.lpToSp
import com.alrolor.minibasic.view.layer1_scene.SceneView

/**
 * Shows the diagnose scene and suspends until a result is set on the scene manager. Each call
 * builds a new scene.
 */
class DiagnoseSceneTask {
    sealed class Result {
        class ModeChange(val mode: ModeObj.Type) : Result()
        object Charge : Result()
    }

    suspend operator fun invoke(sceneManager: SceneManager): Result {
        sceneManager.scene = SceneView.Diagnose(
            isCharging = ChargeStatusObj.isCharging,
            onCharge = {
                sceneManager.sceneResultObj.setResult(Result.Charge)
            }
        )
        // Waits for the result. The cast throws ClassCastException if the stored result is not a
        // DiagnoseSceneTask.Result.
        return sceneManager.sceneResultObj.getResult() as Result
    }
}

@Composable
fun DiagnoseSceneScreen(
    sceneView: SceneView.Diagnose
) {
    val infiniteTransition = rememberInfiniteTransition(label = "")
    // blinks between opaque white and half-transparent white
    val color = infiniteTransition.animateColor(
        initialValue = Color.White,
        targetValue = Color(0x7FFFFFFF),
        animationSpec = infiniteRepeatable(
            animation = tween(1000),
            repeatMode = RepeatMode.Reverse
        ),
        label = ""
    )

    MiniBlackBg {
        MiniText(
            text = "점검 중입니다.", modifier = NeonCompose.mainTextMod().wrapContentSize(),
            color = color.value, size = lpToSp(NeonCompose.mediumFontSize)
        )

        MiniText(
            text = "정상 동작을 위해 작업자는 작업 후에 반드시 점검을 해제하세요.",
            modifier = NeonCompose.subTextMod().wrapContentSize(),
            color = NeonCompose.redColor, size = lpToSp(NeonCompose.smallestFontSize)
        )

        // While charging, only the charging icon is shown and there is no charge button, so Charge
        // cannot be chosen.
        if (sceneView.isCharging) {
            MiniImage(resId = R.drawable.scene_rest_charging, modifier = NeonCompose.iconMod())
        } else {
            MiniImage(resId = R.drawable.scene_pause_pause, modifier = NeonCompose.iconMod())

            NeonRoundTextBox(
                modifier = NeonCompose.oneButtonMod().clickable {
                    // Setting the Charge result resumes the waiting invoke call, which then
                    // returns Result.Charge.
                    sceneView.onCharge()
                },
                backgroundColor = NeonCompose.darkGrayColor,
                radius = 32, text = "충전하기", textColor = NeonCompose.whiteColor,
                textSize = NeonCompose.smallFontSize
            )
        }
    }
}
