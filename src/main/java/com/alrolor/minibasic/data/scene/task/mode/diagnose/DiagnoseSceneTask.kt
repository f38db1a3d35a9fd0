/*
 * Runs the diagnose scene and draws its screen. invoke sets the captions with the BACK and HOME
 * set, then starts two jobs. One job rebuilds the scene view each time the charging state emits.
 * The other sends ModeChange when the mode check reports a mode. invoke then suspends in
 * receiveResult until a result arrives. The composable blinks a title and shows a red notice. When
 * the robot is not charging, it also offers a button whose click returns Charge through onCharge.
 */
package com.alrolor.minibasic.data.scene.task.mode.diagnose

import com.alrolor.minibasic.data.CaptionObj
import com.alrolor.minibasic.data.mode.ModeObj
import com.alrolor.minibasic.data.robot.RobotObj
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.ResultSceneTask
import com.alrolor.minibasic.data.scene.task.addModeCheckJob
import com.alrolor.minibasic.view.layer1_scene.SceneView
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
import com.alrolor.minibasic.data.scene.task.MiniBlackBg
import com.alrolor.minibasic.data.scene.task.MiniImage
import com.alrolor.minibasic.data.scene.task.MiniText
import com.alrolor.minibasic.data.scene.task.NeonCompose
import com.alrolor.minibasic.data.scene.task.NeonRoundTextBox
import com.alrolor.minibasic.data.scene.task.lpToSp

class DiagnoseSceneTask : ResultSceneTask<DiagnoseSceneTask.Result>() {
    /**
     * Charge comes from the screen's button, and ModeChange carries the mode given by the mode
     * check job.
     */
    sealed class Result {
        data object Charge : Result()
        class ModeChange(val mode: ModeObj.Mode) : Result()
    }

    /**
     * A null battery level is shown as 0 and a null charging state as not charging, so a view can
     * be built before the robot reports either value.
     */
    private fun updateView(sceneManager: SceneManager) {
        setSceneView(
            sceneManager,
            SceneView.Diagnose(
                RobotObj.batteryLevelSf.value ?: 0,
                RobotObj.isChargingSf.value == true,
                ::onCharge
            )
        )
    }

    /**
     * Both jobs are added before receiveResult, because that call suspends until sendResult or
     * sendLaunchResult delivers a value.
     */
    suspend fun invoke(sceneManager: SceneManager): Result {
        CaptionObj.showAllExceptCaption(setOf(CaptionObj.Caption.BACK, CaptionObj.Caption.HOME))
        addJobResult {
            // Only charging-state emissions trigger a rebuild, so a battery change alone does not
            // redraw the screen until the charging state emits again.
            RobotObj.isChargingSf.collect {
                updateView(sceneManager)
            }
        }
        addModeCheckJob {
            sendResult(Result.ModeChange(it))
        }

        return receiveResult(sceneManager)
    }

    /**
     * Passed into the view so that a click in the composable ends invoke with Charge.
     */
    private fun onCharge() {
        sendLaunchResult(Result.Charge)
    }
}

@Composable
fun DiagnoseSceneScreen(
    sceneView: SceneView.Diagnose
) {
    // A 1000 ms tween with Reverse repeat gives a two-second cycle: one second fading down and one
    // back up.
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
            color = color.value, fontSize = lpToSp(NeonCompose.mediumFontSize)
        )

        MiniText(
            text = "정상 동작을 위해 작업자는 작업 후에 반드시 점검을 해제하세요.",
            modifier = NeonCompose.subTextMod().wrapContentSize(),
            color = NeonCompose.redColor, fontSize = lpToSp(NeonCompose.smallestFontSize)
        )

        // While charging, only the charging icon is drawn, so the Charge button cannot be clicked
        // from this screen until charging stops.
        if (sceneView.isCharging) {
            MiniImage(resId = R.drawable.scene_rest_charging, modifier = NeonCompose.iconMod())
        } else {
            MiniImage(resId = R.drawable.scene_pause_pause, modifier = NeonCompose.iconMod())

            NeonRoundTextBox(
                modifier = NeonCompose.oneButtonMod().clickable {
                    sceneView.onCharge()
                },
                bgColor = NeonCompose.darkGrayColor,
                roundSize = 32, text = "충전하기", textColor = NeonCompose.whiteColor,
                fontSize = NeonCompose.smallFontSize
            )
        }
    }
}
