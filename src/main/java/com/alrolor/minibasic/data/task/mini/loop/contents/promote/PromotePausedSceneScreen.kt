/*
 * Renders the paused state of a promotion loop: a pause icon and headings, a red line giving the
 * pause reason, a notice row, and two buttons. Everything shown comes from the
 * SceneView.PromotePaused argument. Its reason picks the explanatory text, countSec fills the
 * retry label, and onRetry and onContents are the two button actions. The screen keeps no state of
 * its own, so it redraws from whatever sceneView the caller passes.
 */
package com.alrolor.minibasic.data.task.mini.loop.contents.promote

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
import com.alrolor.minibasic.data.RobotManager
import com.alrolor.minibasic.data.task.MiniBlackBg
import com.alrolor.minibasic.data.task.MiniImage
import com.alrolor.minibasic.data.task.MiniText
import com.alrolor.minibasic.data.task.NeonCompose
import com.alrolor.minibasic.data.task.NeonRoundTextBox
import com.alrolor.minibasic.data.task.lp
import com.alrolor.minibasic.data.task.lpSize
import com.alrolor.minibasic.data.task.lpToSp
import com.alrolor.minibasic.data.task.lpWToDpW
import com.alrolor.minibasic.view.layer1_scene.SceneView

/**
 * The expression body makes the whole screen the trailing content lambda of MiniBlackBg, and each
 * child supplies its own modifier for size and placement.
 */
@Composable
fun PromotePausedSceneScreen(sceneView: SceneView.PromotePaused)= MiniBlackBg(

){
    MiniImage(R.drawable.scene_pause_pause, modifier = NeonCompose.iconMod())
    MiniText("잠시 멈춥니다.", modifier = NeonCompose.mainTextMod().wrapContentSize(), color = NeonCompose.neonColor, fontSize = NeonCompose.mediumFontSize.lpToSp())
    MiniText(buildAnnotatedString { append("일시정지") }, modifier = NeonCompose.subTextMod().wrapContentSize(), color = NeonCompose.whiteColor, fontSize = NeonCompose.largeFontSize.lpToSp())

    // The outer when is an expression with no else branch, so it must be exhaustive over the
    // Pause.Reason subtypes named here: Charging, StartNavigationError and User. Only
    // StartNavigationError adds detail, the POI plus the failure's own fields, split over two
    // lines by the newline. The font is half of smallFontSize.
    MiniText(
        when(sceneView.reason){
            is PromoteRunningSceneTask.Result.Pause.Reason.Charging -> "이동 불가 (충전 중)"
            is PromoteRunningSceneTask.Result.Pause.Reason.StartNavigationError -> {
                // The inner when has no else branch, so it must cover every StartNavigationResult
                // subtype; adding a subtype without a branch here stops this from compiling. The
                // smart cast to result is needed to read each subtype's own fields.
                when(val result = sceneView.reason.reason){
                    is RobotManager.StartNavigationResult.Result -> "이동 실패:${sceneView.reason.poi}\nResult: (${result.result})"
                    is RobotManager.StartNavigationResult.OnError -> "이동 실패:${sceneView.reason.poi}\nOnError: (${result.errorCode}, ${result.errorString})"
                    is RobotManager.StartNavigationResult.OnResult -> "이동 실패:${sceneView.reason.poi}\nOnResult: (${result.status}, ${result.responseString})"
                }
            }
            is PromoteRunningSceneTask.Result.Pause.Reason.User -> "사용자 취소"
        },
        modifier = Modifier.lp(0, 340, 1920, 100).wrapContentSize(Alignment.TopCenter),
        color = NeonCompose.redColor,
        fontSize = (NeonCompose.smallFontSize/2).lpToSp()
    )
    // wrapContentSize with its default alignment centres the icon-and-text Row inside this region
    // instead of stretching it.
    Box(
        modifier = Modifier.lp(430, 864, 516, 36).wrapContentSize()
    ){
        Row (
            horizontalArrangement = Arrangement.spacedBy(10.lpWToDpW()),
            verticalAlignment = Alignment.CenterVertically
        ){
            MiniImage(R.drawable.scene_pause_info, modifier = Modifier.lpSize(24, 24))
            MiniText("다시 이동합니다", modifier = Modifier.wrapContentSize(), color = NeonCompose.darkWhiteColor,fontSize = NeonCompose.fontSize24.lpToSp())
        }
    }

    // The label shows sceneView.countSec in parentheses. Clicking calls onRetry directly, without
    // checking that count.
    NeonRoundTextBox(
        modifier = NeonCompose.twoButton1Mod().clickable{
            sceneView.onRetry()
        },
        bgColor = NeonCompose.neonColor,
        roundSize = 32,
        text = "계속 재생 (${sceneView.countSec})",
        textColor = NeonCompose.blackColor,
        fontSize = NeonCompose.smallFontSize
    )
    // Clicking hands control to sceneView.onContents.
    NeonRoundTextBox(
        modifier = NeonCompose.twoButton2Mod().clickable{
            sceneView.onContents()
        },
        bgColor = NeonCompose.darkGrayColor,
        roundSize = 32,
        text = "첫 화면(main)",
        textColor = NeonCompose.whiteColor,
        fontSize = NeonCompose.smallFontSize
    )

}
