/*
 * Runs the paused step of promote mode and draws its screen. The task is built with the pause
 * reason and the timeout from PromoteModeManager. invoke starts a counting job and a mode-check
 * job, then returns what receiveResult yields. Results can come from the count ending (Retry), the
 * mode check (ModeChange), or the Retry and Contents buttons. updateView pushes a
 * SceneView.PromotePaused that carries the reason, the current countSec and the callbacks, and
 * PromotePausedSceneScreen draws it.
 */
package com.alrolor.minibasic.data.scene.task.contents.promote

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.buildAnnotatedString
import com.alrolor.minibasic.R
import com.alrolor.minibasic.data.mode.ModeObj
import com.alrolor.minibasic.data.mode.PromoteModeManager
import com.alrolor.minibasic.data.robot.Robot
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.CountSceneTask
import com.alrolor.minibasic.data.scene.task.MiniBlackBg
import com.alrolor.minibasic.data.scene.task.MiniImage
import com.alrolor.minibasic.data.scene.task.MiniText
import com.alrolor.minibasic.data.scene.task.NeonCompose
import com.alrolor.minibasic.data.scene.task.NeonRoundTextBox
import com.alrolor.minibasic.data.scene.task.addModeCheckJob
import com.alrolor.minibasic.data.scene.task.lp
import com.alrolor.minibasic.data.scene.task.lpSize
import com.alrolor.minibasic.data.scene.task.lpToSp
import com.alrolor.minibasic.data.scene.task.lpWToDpW
import com.alrolor.minibasic.view.layer1_scene.SceneView

/**
 *   홍보 모드 - 일시정지 씬태스크
 *   카운트가 끝나면 재시도 결과를 보냄.
 *
 */
class PromotePausedSceneTask(
    private val reason: PromoteRunningSceneTask.Result.Pause.Reason
): CountSceneTask<PromotePausedSceneTask.Result>(PromoteModeManager.promotePausedSceneTaskTimeoutSec) {

    /**
     * Retry comes from the timeout or the Retry button, Contents only from the Contents button,
     * and ModeChange from the mode check with the mode it reported. Retry and Contents are data
     * objects, while ModeChange is a plain class holding the mode.
     */
    sealed class Result {
        data object Retry:Result()
        data object Contents:Result()
        class ModeChange(val mode: ModeObj.Mode):Result()

    }

    suspend operator fun invoke(sceneManager: SceneManager): Result {

        addJobResult {

            // The view is set on each count so the paused screen shows the remaining countSec.
            runCountJob(
                sceneManager = sceneManager,
                onCounter = { updateView(sceneManager) },
            )

            // Reached only after runCountJob returns, so a countdown that runs out ends the pause
            // with the same Retry result as the button.
            sendResult(Result.Retry)
        }

        // Runs alongside the count job. When the check reports a mode, it is sent wrapped in
        // ModeChange.
        addModeCheckJob {
            sendResult(Result.ModeChange(it))
        }

        return receiveResult(sceneManager)
    }

    /**
     * Reads countSec at call time, so the screen shows a new count only when this is called again.
     * The function references bind this task's handlers into the view.
     */
    private fun updateView(sceneManager: SceneManager){
        sceneManager.setSceneView(SceneView.PromotePaused(
            reason = reason,
            countSec = countSec,
            onRetry = ::onRetry,
            onContents = ::onContents,
            onReset = ::onReset
        ))
    }

    /**
     * Called from a plain click lambda rather than from a job, and uses sendLaunchResult where the
     * jobs use sendResult.
     */
    private fun onRetry(){
        sendLaunchResult(Result.Retry)
    }

    private fun onContents(){
        sendLaunchResult(Result.Contents)
    }

    /**
     * Reset only restarts the countdown and sends no result, so the task keeps waiting.
     */
    private fun onReset(){
        resetCount()
    }

}

@Composable
fun PromotePausedSceneScreen(sceneView: SceneView.PromotePaused){

    MiniBlackBg {
        MiniImage(resId = R.drawable.scene_pause_pause, modifier = NeonCompose.iconMod())

        MiniText("잠시 멈춥니다.",
            modifier = NeonCompose.mainTextMod().wrapContentSize(),
            color = NeonCompose.neonColor,
            fontSize = NeonCompose.mediumFontSize.lpToSp()
        )
        MiniText(buildAnnotatedString { append("일시정지") },
            modifier = NeonCompose.subTextMod().wrapContentSize(),
            color = NeonCompose.whiteColor,
            fontSize = NeonCompose.largeFontSize.lpToSp())

        // Picks the red detail line from the reason. Charging and User get fixed text, and Error
        // gets its own message. StartNavigationError gets a two-line text with the poi plus the
        // fields of whichever navigation result it holds.
        val message = sceneView.reason.run {
            when(this){
                is PromoteRunningSceneTask.Result.Pause.Reason.Charging -> "이동 불가 (충전 중)"
                is PromoteRunningSceneTask.Result.Pause.Reason.StartNavigationError -> {
                    reason.run {
                        // `this` here is the inner navigation result, which carries no poi, so
                        // `poi` is read from the outer StartNavigationError receiver.
                        when(this){
                            is Robot.StartNavigationResult.OnError -> "이동 실패:$poi\nOnError: ($errorCode, $errorString)"
                            is Robot.StartNavigationResult.OnResult -> "이동 실패:$poi\nOnResult: ($status, $responseString)"
                            is Robot.StartNavigationResult.Result -> "이동 실패:$poi\nResult: ($result)"
                        }
                    }
                }
                is PromoteRunningSceneTask.Result.Pause.Reason.Error -> message
                is PromoteRunningSceneTask.Result.Pause.Reason.User -> "사용자 취소"
            }
        }

        // Drawn at half the small font size and anchored to the top center of its fixed box.
        MiniText(message,
            modifier = Modifier.lp(0, 340, 1920, 100).wrapContentSize(Alignment.TopCenter),
            color = NeonCompose.redColor,
            fontSize = (NeonCompose.smallFontSize/2).lpToSp()
        )

        Box(modifier = Modifier.lp(430, 864, 516, 36).wrapContentSize()) {

            Row(horizontalArrangement = Arrangement.spacedBy(10.lpWToDpW()), verticalAlignment = Alignment.CenterVertically) {

                MiniImage(
                    R.drawable.scene_pause_info,
                    modifier = Modifier.lpSize(24, 24),
                )
                MiniText("다시 이동합니다",
                    modifier = Modifier.wrapContentSize(),
                    color = NeonCompose.darkWhiteColor,
                    fontSize = NeonCompose.fontSize24.lpToSp()
                )

            }
        }
        // The label embeds countSec, so it counts down as each new view arrives. This button calls
        // onRetry and the second calls onContents.
        NeonRoundTextBox(modifier = NeonCompose.twoButton1Mod().clickable{
            sceneView.onRetry()
        }, bgColor = NeonCompose.neonColor, roundSize = 32, text = "계속 재생 (${sceneView.countSec})", textColor = NeonCompose.blackColor, fontSize = NeonCompose.smallFontSize)
        NeonRoundTextBox(modifier = NeonCompose.twoButton2Mod().clickable{
            sceneView.onContents()
        }, bgColor = NeonCompose.darkGrayColor, roundSize = 32, text = "첫 화면(main)", textColor = NeonCompose.whiteColor, fontSize = NeonCompose.smallFontSize)


    }

}
