/*
 * Shows a failure screen with restart and abort buttons and turns the user's tap into a Result for
 * the caller. invoke first installs a SceneView.MoveLeaveStayFailed that carries the two private
 * callbacks, then returns whatever receiveResult yields. The composable below renders that view
 * and calls back through it, and each callback passes its enum value to sendLaunchResult.
 * setSceneView has to run before receiveResult so the buttons are on screen while the caller
 * waits.
 */
package com.alrolor.minibasic.data.scene.task.system.move

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.alrolor.minibasic.R
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.ResultSceneTask
import com.alrolor.minibasic.data.scene.task.GifImage
import com.alrolor.minibasic.data.scene.task.MiniBlackBg
import com.alrolor.minibasic.data.scene.task.MiniText
import com.alrolor.minibasic.data.scene.task.NeonCompose
import com.alrolor.minibasic.data.scene.task.NeonRoundTextBox
import com.alrolor.minibasic.data.scene.task.lpToSp
import com.alrolor.minibasic.view.layer1_scene.SceneView

class MoveLeaveStayFailedSceneTask : ResultSceneTask<MoveLeaveStayFailedSceneTask.Result>() {
    enum class Result { RESTART, ABORT }

    /**
     * Waits until the user picks restart or abort.
     */
    suspend operator fun invoke(sceneManager: SceneManager): Result {
        // The method references are bound to this task instance, so taps on this screen reach this
        // task's own onRestart and onAbort.
        setSceneView(sceneManager, SceneView.MoveLeaveStayFailed(::onRestart, ::onAbort))
        return receiveResult(sceneManager)
    }

    private fun onRestart() {
        sendLaunchResult(Result.RESTART)
    }

    private fun onAbort() {
        sendLaunchResult(Result.ABORT)
    }
}

/**
 * Holds no state apart from the remembered click handlers, and both buttons only forward to the
 * callbacks carried in sceneView.
 */
@Composable
fun MoveLeaveStayFailedSceneScreen(sceneView: SceneView.MoveLeaveStayFailed) {
    MiniBlackBg {
        GifImage (res = R.drawable.scene_gif_failed, modifier = NeonCompose.iconMod())
        MiniText(text = "충전기에서 나오는데 실패", modifier = NeonCompose.mainTextMod().wrapContentSize(), color = NeonCompose.redColor, fontSize = lpToSp(NeonCompose.mediumFontSize))
        MiniText(text = "대기합니다.", modifier = NeonCompose.subTextMod().wrapContentSize(), color = NeonCompose.whiteColor, fontSize = lpToSp(NeonCompose.largeFontSize))
        // remember keyed on sceneView keeps the same click lambda across recompositions and builds
        // a new one only when a different view object arrives.
        NeonRoundTextBox(
            NeonCompose.twoButton1Mod()
                .clickable(onClick = remember(sceneView) {
                    {
                        sceneView.onRestart()
                    }
                }),
            bgColor = NeonCompose.darkGrayColor,
            roundSize = 32,
            text = "재시작",
            textColor = NeonCompose.whiteColor,
            fontSize = NeonCompose.smallFontSize
        )
        // Uses the same keyed remember as the restart button, calling onAbort instead.
        NeonRoundTextBox(
            NeonCompose.twoButton2Mod()
                .clickable(onClick = remember(sceneView) {
                    {
                        sceneView.onAbort()
                    }
                }),
            bgColor = NeonCompose.darkGrayColor,
            roundSize = 32,
            text = "취소",
            textColor = NeonCompose.whiteColor,
            fontSize = NeonCompose.smallFontSize
        )
    }
}
