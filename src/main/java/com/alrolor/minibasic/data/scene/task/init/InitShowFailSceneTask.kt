/*
 * Shows an initialization failure with a countdown and two buttons, retry and stay. invoke starts
 * one job that hands runCountJob a block publishing SceneView.InitShowFail with the current
 * countSec, and once runCountJob returns it sends the timeout result. A tap on either button sends
 * its result directly through sendLaunchResult. invoke returns whatever receiveResult yields.
 */
package com.alrolor.minibasic.data.scene.task.init

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import com.alrolor.minibasic.R
import com.alrolor.minibasic.data.SetupManger.Init.Companion.initShowFailSceneTimeoutSec
import com.alrolor.minibasic.data.SetupManger.Init.Companion.initTryMaxCount
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.CountSceneTask
import com.alrolor.minibasic.data.scene.task.GifImage
import com.alrolor.minibasic.data.scene.task.MiniBlackBg
import com.alrolor.minibasic.data.scene.task.MiniText
import com.alrolor.minibasic.data.scene.task.NeonCompose
import com.alrolor.minibasic.data.scene.task.NeonRoundTextBox
import com.alrolor.minibasic.data.scene.task.lp
import com.alrolor.minibasic.data.scene.task.lpToSp
import com.alrolor.minibasic.view.layer1_scene.SceneView

/**
 * tryCount is zero-based: the screen shows tryCount + 1 as the attempt number.
 */
class InitShowFailSceneTask (
    private val tryCount: Int,
    private val errorMsg: String
) : CountSceneTask<InitShowFailSceneTask.Result>(initShowFailSceneTimeoutSec) {

    enum class Result{
        RETRY,
        STAY
    }

    suspend operator fun invoke(sceneManager: SceneManager) : Result? {
        addJobResult {
            // The block runs inside runCountJob and reads countSec from it, so the screen carries
            // the count the task keeps.
            runCountJob(sceneManager) {

                setSceneView(
                    sceneManager,
                    SceneView.InitShowFail(
                        errorMsg = errorMsg,
                        tryCount = tryCount,
                        tryCountMax = initTryMaxCount,
                        countSec= countSec,
                        onRetry = {onRetry()},
                        onStay = {onStay()})
                )
            }

            // On timeout, retry automatically unless this was the last allowed attempt
            if(tryCount < initTryMaxCount-1)
                // With initTryMaxCount 3, tryCount 0 and 1 retry automatically and tryCount 2
                // stays.
                sendResult(Result.RETRY)
            else
                sendResult(Result.STAY)
        }

        return receiveResult(sceneManager)
    }

    private fun onRetry(){
        // A button tap reports through sendLaunchResult instead of the counting job, so the user
        // need not wait for the countdown.
        sendLaunchResult(Result.RETRY)
    }

    private fun onStay(){
        sendLaunchResult(Result.STAY)
    }
}

@Composable
fun InitShowFailSceneScreen(
    sceneView: SceneView.InitShowFail,
) {
    MiniBlackBg {
        GifImage(R.drawable.scene_gif_failed, NeonCompose.iconMod())

        MiniText("초기화 실패", NeonCompose.mainTextMod().wrapContentSize(),
            NeonCompose.redColor, lpToSp(NeonCompose.mediumFontSize))

        val text = buildAnnotatedString {
            append("대기합니다.")
            withStyle(SpanStyle(fontSize = lpToSp(NeonCompose.largeFontSize / 2))) {
                // E.g. tryCount 0 with tryCountMax 3 appends " (1/3)" at half the large font size.
                append(" (${sceneView.tryCount + 1}/${sceneView.tryCountMax})")
            }
        }
        MiniText(text, NeonCompose.subTextMod().wrapContentSize(),
            NeonCompose.whiteColor, lpToSp(NeonCompose.largeFontSize))

        // The error message sits in a 1920-wide box starting at y 340, anchored to its top centre.
        MiniText(sceneView.errorMsg,
            Modifier.lp(0, 340, 1920, 100).wrapContentSize(Alignment.TopCenter),
            NeonCompose.redColor, lpToSp(NeonCompose.smallFontSize / 2))

        // The countdown is shown on the button that fires automatically: retry while retries remain, otherwise stay.
        NeonRoundTextBox(NeonCompose.twoButton1Mod().clickable { sceneView.onRetry() }, NeonCompose.darkGrayColor, 32,
            text = if (sceneView.tryCount < sceneView.tryCountMax -1) { "재시도 (${sceneView.countSec})" } else { "재시도" },
            textColor = NeonCompose.whiteColor, fontSize = NeonCompose.smallFontSize)
        // Its condition is the exact complement of the retry button's, so only one of the two ever
        // shows the count.
        NeonRoundTextBox(NeonCompose.twoButton2Mod().clickable { sceneView.onStay() }, NeonCompose.darkGrayColor, 32,
            text = if (sceneView.tryCount >= sceneView.tryCountMax -1) { "대기 (${sceneView.countSec})" } else { "대기" },
            textColor = NeonCompose.whiteColor, fontSize = NeonCompose.smallFontSize)
    }
}
