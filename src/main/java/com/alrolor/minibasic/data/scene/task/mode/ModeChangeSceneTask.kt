/*
 * Runs a timed scene that announces a switch to a target operating mode and reports OK, SKIP or
 * CANCEL. invoke registers four jobs. One runs the countdown, redrawing the view as it goes, and
 * then sends OK. The other three watch battery level, charging state and the established mode, and
 * rebuild the view whenever any of them emits. A button press arrives through the callbacks stored
 * in the view, and invoke returns what receiveResult yields. ModeChangeSceneScreen draws that
 * view.
 */
package com.alrolor.minibasic.data.scene.task.mode

import com.alrolor.minibasic.data.SetupManger
import com.alrolor.minibasic.data.mode.ModeObj
import com.alrolor.minibasic.data.mode.ModeOperationObj
import com.alrolor.minibasic.data.robot.RobotObj
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.CountSceneTask
import com.alrolor.minibasic.view.layer1_scene.SceneView
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import com.alrolor.minibasic.R
import com.alrolor.minibasic.data.scene.task.MiniBlackBg
import com.alrolor.minibasic.data.scene.task.MiniImage
import com.alrolor.minibasic.data.scene.task.MiniText
import com.alrolor.minibasic.data.scene.task.NeonCompose
import com.alrolor.minibasic.data.scene.task.NeonRoundTextBox
import com.alrolor.minibasic.data.scene.task.lpToSp

/**
 * The countdown length comes from SetupManger.Open.showChangeModeSceneTimeoutSec and is handed to
 * CountSceneTask.
 */
class ModeChangeSceneTask(val mode: ModeObj.Mode) : CountSceneTask<ModeChangeSceneTask.Result>(SetupManger.Open.showChangeModeSceneTimeoutSec) {
    enum class Result {
        OK, SKIP, CANCEL,
    }

    suspend operator fun invoke(sceneManager: SceneManager): Result {
        addJobResult {
            runCountJob(sceneManager){
                updateView(sceneManager)
            }
            // OK is sent only after runCountJob returns, so letting the countdown run out gives
            // the same result as pressing the change button.
            sendResult(Result.OK)
        }
        addJobResult {
            RobotObj.batteryLevelSf.collect{
                updateView(sceneManager)
            }
        }
        addJobResult {
            RobotObj.isChargingSf.collect{
                updateView(sceneManager)
            }
        }
        addJobResult {
            ModeOperationObj.establishModeSf.collect{
                updateView(sceneManager)
                // The view is refreshed before the check, so the screen shows the new mode even
                // when cancelling. For example, with mode A as the target, an emission of mode B
                // sends CANCEL, while a re-emission of A sends nothing.
                if(it.mode != mode){
                    sendResult(Result.CANCEL)
                }
            }
        }
        return receiveResult(sceneManager)
    }

    private fun updateView(sceneManager: SceneManager){
        // A null battery level shows as 0 and a null charging flag as false. countSec is read at
        // each rebuild, so the button label follows the count.
        val sceneView = SceneView.ModeChange(
            mode,
            RobotObj.batteryLevelSf.value ?: 0,
            RobotObj.isChargingSf.value == true,
            countSec,
            ::onStartRest,
            ::onSkipRest,
            ModeOperationObj.establishModeSf.value,
        )
        setSceneView(sceneManager, sceneView)
    }

    private fun onStartRest() {
        // Runs when the first button, the change button, is clicked in ModeChangeSceneScreen.
        sendLaunchResult(Result.OK)
    }

    private fun onSkipRest() {
        // Runs when the second button, the skip button, is clicked in ModeChangeSceneScreen.
        sendLaunchResult(Result.SKIP)
    }
}

@Composable
fun ModeChangeSceneScreen(sceneView: SceneView.ModeChange) {
    MiniBlackBg {
        MiniImage(R.drawable.scene_pause_pause, NeonCompose.iconMod())
        // The mode name is drawn in the neon color, followed by a plain suffix that reads "change
        // to".
        MiniText(
            text = buildAnnotatedString {
                withStyle(SpanStyle(color = NeonCompose.neonColor)) {
                    append(ModeObj.getModeName(sceneView.mode))
                }
                append("로 변경")
            },
            modifier = NeonCompose.mainTextMod().wrapContentSize(),
            color = NeonCompose.whiteColor,
            fontSize = NeonCompose.mediumFontSize.lpToSp(),
        )
        MiniText(
            text = "운영 모드를 변경합니다.",
            modifier = NeonCompose.subTextMod().wrapContentSize(),
            color = NeonCompose.whiteColor,
            fontSize = NeonCompose.largeFontSize.lpToSp(),
        )

        //버튼
        NeonRoundTextBox(
            NeonCompose.twoButton1Mod().clickable(
                onClick = {
                    sceneView.onStartRest()
                }
            ), NeonCompose.neonColor, 32, "모드 변경(${sceneView.countSec})", NeonCompose.blackColor, NeonCompose.smallFontSize
        )
        // The first button shows the current countSec in its label, and this second one skips the
        // change for now.
        NeonRoundTextBox(
            NeonCompose.twoButton2Mod().clickable(
                onClick = {
                    sceneView.onSkipRest()
                }
            ), NeonCompose.darkGrayColor, 32, "지금은 건너 뜀", NeonCompose.whiteColor, NeonCompose.smallFontSize
        )
    }
}
