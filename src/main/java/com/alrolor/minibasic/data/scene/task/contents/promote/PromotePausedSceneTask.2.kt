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
import com.alrolor.minibasic.data.robot.Robot
import com.alrolor.minibasic.data.scene.task.MiniBlackBg
import com.alrolor.minibasic.data.scene.task.MiniImage
import com.alrolor.minibasic.data.scene.task.MiniText
import com.alrolor.minibasic.data.scene.task.NeonCompose
import com.alrolor.minibasic.data.scene.task.NeonRoundTextBox
import com.alrolor.minibasic.data.scene.task.lp
import com.alrolor.minibasic.data.scene.task.lpSize
import com.alrolor.minibasic.data.scene.task.lpToSp
import com.alrolor.minibasic.data.scene.task.lpWToDpW
import com.alrolor.minibasic.view.layer1_scene.SceneView

/**
 * Renders the paused promote scene: a title, the pause reason, and retry or return buttons.
 */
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

        // The when is exhaustive over the Pause.Reason subtypes, so adding a new reason stops this
        // from compiling until it is given a message.
        val message = sceneView.reason.run {
            when(this){
                is PromoteRunningSceneTask.Result.Pause.Reason.Charging -> "이동 불가 (충전 중)"
                is PromoteRunningSceneTask.Result.Pause.Reason.StartNavigationError -> {
                    // Inside the StartNavigationError branch, `reason` is that error's own nested
                    // navigation result, not the outer sceneView.reason. Each
                    // Robot.StartNavigationResult subtype formats its own fields.
                    reason.run {
                        // The POI is read through sceneView.reason because `this` here is the
                        // inner navigation result, which carries no poi.
                        when(this){
                            is Robot.StartNavigationResult.OnError -> "이동 실패:${sceneView.reason.poi}\nOnError: ($errorCode, $errorString)"
                            is Robot.StartNavigationResult.OnResult -> "이동 실패:${sceneView.reason.poi}\nOnResult: ($status, $responseString)"
                            is Robot.StartNavigationResult.Result -> "이동 실패:${sceneView.reason.poi}\nResult: ($result)"
                        }
                    }
                }
                is PromoteRunningSceneTask.Result.Pause.Reason.Error -> message
                is PromoteRunningSceneTask.Result.Pause.Reason.User -> "사용자 취소"
            }
        }

        // The message can span two lines for navigation errors, so it gets a 100-tall box,
        // top-centered, at half the small font size.
        MiniText(message,
            modifier = Modifier.lp(y = 340, w=1920, h=100).wrapContentSize(Alignment.TopCenter),
            color = NeonCompose.redColor,
            fontSize = (NeonCompose.smallFontSize/2).lpToSp()
        )

        Box(modifier = Modifier.lp(x=430, y = 864, w = 516, h = 36).wrapContentSize()) {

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
        // The countdown is read from sceneView.countSec on each recomposition, so the label
        // follows the value the scene view exposes. Tapping calls onRetry directly.
        NeonRoundTextBox(modifier = NeonCompose.twoButton1Mod().clickable{
            sceneView.onRetry()
        }, strColor = NeonCompose.neonColor, cornerRDp = 32, text = "계속 재생 (${sceneView.countSec})", textColor = NeonCompose.blackColor, fontSize = NeonCompose.smallFontSize)
        // This leaves the pause for the first screen through onContents instead of retrying.
        NeonRoundTextBox(modifier = NeonCompose.twoButton2Mod().clickable{
            sceneView.onContents()
        }, strColor = NeonCompose.darkGrayColor, cornerRDp = 32, text = "첫 화면(main)", textColor = NeonCompose.whiteColor, fontSize = NeonCompose.smallFontSize)


    }

}
