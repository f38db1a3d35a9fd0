/*
 * Holds the screen shown after initialisation failed and the user chose to stay. The task sets the
 * InitStayFailed view with the error message and a restart callback, then suspends in
 * receiveResult until the restart button sends RESTART. No idle, timeout or caption job is added,
 * so tapping restart is the only way out.
 */
package com.alrolor.minibasic.data.scene.task.init

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.alrolor.minibasic.R
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.GifImage
import com.alrolor.minibasic.data.scene.task.MiniBlackBg
import com.alrolor.minibasic.data.scene.task.MiniText
import com.alrolor.minibasic.data.scene.task.NeonCompose
import com.alrolor.minibasic.data.scene.task.NeonRoundTextBox
import com.alrolor.minibasic.data.scene.task.ResultSceneTask
import com.alrolor.minibasic.data.scene.task.lp
import com.alrolor.minibasic.data.scene.task.lpToSp
import com.alrolor.minibasic.view.layer1_scene.SceneView

class InitStayFailedSceneTask(
    private val errorMsg: String
) : ResultSceneTask<InitStayFailedSceneTask.Result>() {
    /**
     * RESTART is the only value, so callers have nothing to tell apart.
     */
    enum class Result {
        RESTART
    }

    /**
     * Stays on the failure screen until the user taps restart.
     */
    suspend operator fun invoke(sceneManager: SceneManager): Result {
        setSceneView(sceneManager, SceneView.InitStayFailed(errorMsg, ::onRestart))
        return receiveResult(sceneManager)
    }

    private fun onRestart() {
        sendLaunchResult(Result.RESTART)
    }
}

/**
 * Shown after initialisation failed and the user chose to stay; restart starts initialisation again.
 */
@Composable
fun InitStayFailedSceneScreen(sceneView: SceneView.InitStayFailed) {
    MiniBlackBg {
        GifImage(R.drawable.scene_gif_failed, NeonCompose.iconMod())
        MiniText("초기화 실패", NeonCompose.mainTextMod().wrapContentSize(),
            NeonCompose.redColor, lpToSp(NeonCompose.mediumFontSize))
        MiniText("대기합니다.", NeonCompose.subTextMod().wrapContentSize(),
            NeonCompose.whiteColor, lpToSp(NeonCompose.largeFontSize))
        // The error text is drawn at half the small font size and anchored to the top centre of
        // its 100-high band.
        MiniText(sceneView.errorMsg,
            Modifier.lp(0, 340, 1920, 100).wrapContentSize(Alignment.TopCenter),
            NeonCompose.redColor, lpToSp(NeonCompose.smallFontSize / 2))

        // The single button calls onRestart, which sends RESTART to the waiting task.
        NeonRoundTextBox(NeonCompose.oneButtonMod().clickable { sceneView.onRestart() }, NeonCompose.darkGrayColor, 32,
            text = "재시작", textColor = NeonCompose.whiteColor, fontSize = NeonCompose.smallFontSize)
    }
}
