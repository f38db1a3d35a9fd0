/*
 * Shows the charge-stay-failed scene and suspends until the user picks restart or abort. The
 * invoke method registers, through addJobResult, a block that collects
 * ModeOperationObj.establishModeSf and rebuilds the SceneView each time that flow emits. It then
 * waits in receiveResult. The composable screen wires its two buttons to the onRestart and onAbort
 * references held in that SceneView, and those send the matching Result back to the waiting
 * caller.
 */
package com.alrolor.minibasic.data.scene.task.system.charge

import com.alrolor.minibasic.data.mode.ModeOperationObj
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.ResultSceneTask
import com.alrolor.minibasic.view.layer1_scene.SceneView
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import com.alrolor.minibasic.R
import com.alrolor.minibasic.data.scene.task.GifImage
import com.alrolor.minibasic.data.scene.task.MiniBlackBg
import com.alrolor.minibasic.data.scene.task.MiniText
import com.alrolor.minibasic.data.scene.task.NeonCompose
import com.alrolor.minibasic.data.scene.task.NeonRoundTextBox
import com.alrolor.minibasic.data.scene.task.lpToSp

class ChargeStayFailedSceneTask : ResultSceneTask<ChargeStayFailedSceneTask.Result>() {
    enum class Result {
        RESTART, ABORT
    }

    /**
     * Reads establishModeSf.value at call time, so each rebuilt view holds the mode current at
     * that moment, together with fresh references to this task's callbacks.
     */
    private fun updateView(sceneManager: SceneManager) {
        setSceneView(sceneManager, SceneView.ChargeStayFailed(
            ::onRestart, ::onAbort,
            ModeOperationObj.establishModeSf.value)
        )
    }

    suspend operator fun invoke(sceneManager: SceneManager): Result {
        addJobResult {
            // Redraw the scene whenever the establish mode changes
            ModeOperationObj.establishModeSf.collect {
                updateView(sceneManager)
            }
        }
        // The returned value is whichever Result the first button press sends through onRestart or
        // onAbort.
        return receiveResult(sceneManager)
    }

    private fun onRestart() {
        sendLaunchResult(Result.RESTART)
    }

    private fun onAbort() {
        sendLaunchResult(Result.ABORT)
    }
}

@Composable
fun ChargeStayFailedSceneScreen(sceneView: SceneView.ChargeStayFailed) {
    MiniBlackBg {
        GifImage(res = R.drawable.scene_gif_failed, modifier = NeonCompose.iconMod())
        MiniText(text = "충전 실패", modifier = NeonCompose.mainTextMod().wrapContentSize(), color = NeonCompose.redColor, fontSize = lpToSp(NeonCompose.mediumFontSize))
        MiniText(text = "대기합니다.", modifier = NeonCompose.subTextMod().wrapContentSize(), color = NeonCompose.whiteColor, fontSize = lpToSp(NeonCompose.largeFontSize))

        // The left button restarts and the right button aborts; each one calls the callback stored
        // in sceneView, not this task directly.
        NeonRoundTextBox(modifier = NeonCompose.twoButton1Mod().clickable { sceneView.onRestart() }, bgColor = NeonCompose.darkGrayColor, roundSize = 32, text = "재시작", textColor = NeonCompose.whiteColor, fontSize = NeonCompose.smallFontSize)
        NeonRoundTextBox(modifier = NeonCompose.twoButton2Mod().clickable { sceneView.onAbort() }, bgColor = NeonCompose.darkGrayColor, roundSize = 32, text = "취소", textColor = NeonCompose.whiteColor, fontSize = NeonCompose.smallFontSize)
    }
}
