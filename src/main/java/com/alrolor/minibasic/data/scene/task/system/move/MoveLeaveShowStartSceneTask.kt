/*
 * Shows the leaving-the-charger scene as a countdown task and returns whether the user confirmed
 * or aborted. invoke starts two jobs: one runs the countdown and keeps pushing a fresh
 * SceneView.MoveLeaveShowStart into the SceneManager, and the other speaks a guide line. It then
 * waits in receiveResult for the first result sent. The composable below draws that view, and its
 * button calls back into onOk on the task.
 */
package com.alrolor.minibasic.data.scene.task.system.move

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import com.alrolor.minibasic.R
import com.alrolor.minibasic.data.SetupManger
import com.alrolor.minibasic.data.robot.RobotObj
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.CountSceneTask
import com.alrolor.minibasic.data.scene.task.GifImage
import com.alrolor.minibasic.data.scene.task.MiniBlackBg
import com.alrolor.minibasic.data.scene.task.MiniText
import com.alrolor.minibasic.data.scene.task.NeonCompose
import com.alrolor.minibasic.data.scene.task.NeonRoundTextBox
import com.alrolor.minibasic.data.scene.task.lpToSp
import com.alrolor.minibasic.view.layer1_scene.SceneView

/**
 * The countdown length comes from the move setup's leave-show-start timeout, passed to the
 * CountSceneTask base.
 */
class MoveLeaveShowStartSceneTask: CountSceneTask<MoveLeaveShowStartSceneTask.Result>(SetupManger.Open.Move.leaveShowStartSceneTimeoutSec) {

    enum class Result { OK, ABORT }

    suspend operator fun invoke(sceneManager: SceneManager): Result {

        ///////////////////////////////////////
        // Counting
        ///////////////////////////////////////

        addJobResult {
            // The lambda rebuilds the view from inside the count job, so the screen follows the
            // current countSec.
            runCountJob(sceneManager) {
                updateView(sceneManager)
            }
            // This line is reached only after runCountJob returns, so running out the countdown
            // yields OK, the same as pressing the button.
            sendResult(Result.OK)
        }

        ///////////////////////////////////////
        // Guide
        ///////////////////////////////////////

        addJobResult {
            // This runs as a separate job next to the countdown, so the guide speech does not hold
            // up the count or the result.
            RobotObj.playText("충전기에서 나옵니다.", 0.5f)
        }

        ///////////////////////////////////////
        // Result
        ///////////////////////////////////////

        return receiveResult(sceneManager)
    }

    private fun updateView(sceneManager: SceneManager) {

        // The callbacks are wrapped in lambdas so the screen calls back into this task instance.
        sceneManager.setSceneView(SceneView.MoveLeaveShowStart(
            countSec = countSec,
            onOk = { onOk() },
            onAbort = { onAbort() }
        ))
    }

    /**
     * Button presses report through sendLaunchResult, while an expired countdown reports through
     * sendResult.
     */
    private fun onOk() {
        sendLaunchResult(Result.OK)
    }

    private fun onAbort() {
        sendLaunchResult(Result.ABORT)
    }

}


//////////////////////////////////////

@Composable
fun MoveLeaveShowStartSceneScreen(sceneView: SceneView.MoveLeaveShowStart) {
    MiniBlackBg {
        GifImage(R.drawable.scene_gif_undocking, NeonCompose.iconMod())
        MiniText("충전기에서 나오는 중", NeonCompose.mainTextMod().wrapContentSize(), NeonCompose.neonColor, NeonCompose.mediumFontSize.lpToSp())
        MiniText("잠시만 뒤로 물러서 주세요.", NeonCompose.subTextMod().wrapContentSize(), NeonCompose.whiteColor, NeonCompose.largeFontSize.lpToSp())
        // The label carries the remaining seconds, for example countSec 5 shows "확인(5)". A tap
        // sends OK before the countdown ends.
        NeonRoundTextBox(modifier = NeonCompose.oneButtonMod().clickable { sceneView.onOk() }, bgColor = NeonCompose.darkGrayColor, roundSize = 32, text = "확인(${sceneView.countSec})", textColor = NeonCompose.whiteColor, fontSize = NeonCompose.smallFontSize)
    }
}
