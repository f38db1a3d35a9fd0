/*
 * Shows a low-battery charging scene and suspends until one of three outcomes is sent: Charge from
 * the on-screen button, Complete when the battery checker reports HIGH, or ModeChange from the
 * mode check job. Background jobs collect robot and mode state and rebuild the scene view on each
 * change. ChargeSceneScreen renders that SceneView.Charge, showing the charge button only while
 * the robot is not charging.
 */
package com.alrolor.minibasic.data.scene.task.system.charge

import com.alrolor.minibasic.data.BatteryCheckerObj
import com.alrolor.minibasic.data.CaptionObj
import com.alrolor.minibasic.data.mode.ModeObj
import com.alrolor.minibasic.data.mode.ModeOperationObj
import com.alrolor.minibasic.data.robot.RobotObj
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.ResultSceneTask
import com.alrolor.minibasic.data.scene.task.addModeCheckJob
import com.alrolor.minibasic.view.layer1_scene.SceneView
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import com.alrolor.minibasic.R
import com.alrolor.minibasic.data.scene.task.MiniBlackBg
import com.alrolor.minibasic.data.scene.task.MiniImage
import com.alrolor.minibasic.data.scene.task.MiniText
import com.alrolor.minibasic.data.scene.task.NeonCompose
import com.alrolor.minibasic.data.scene.task.NeonRoundTextBox
import com.alrolor.minibasic.data.scene.task.lpToSp

class ChargeSceneTask : ResultSceneTask<ChargeSceneTask.Result>() {

    sealed class Result {
        data object Charge : Result()
        data object Complete : Result()
        class ModeChange(val mode: ModeObj.Mode) : Result()
    }

    /**
     * Passed to the view as the button callback; it reports through sendLaunchResult, while the
     * other outcomes use sendResult.
     */
    private fun onCharge() {
        sendLaunchResult(Result.Charge)
    }

    /**
     * Rebuilds the whole view from current values, with a missing battery level shown as 0 and an
     * unknown charging state as not charging. Battery level has no collector of its own, so the
     * shown level refreshes only when the mode or charging state emits.
     */
    private fun updateView(sceneManager: SceneManager) {
        setSceneView(
            sceneManager, SceneView.Charge(
                RobotObj.batteryLevelSf.value ?: 0,
                RobotObj.isChargingSf.value ?: false,
                ::onCharge,
                ModeOperationObj.establishModeSf.value
            )
        )
    }

    suspend operator fun invoke(sceneManager: SceneManager): Result {
        CaptionObj.showAllExceptCaption(
            setOf(CaptionObj.Caption.BACK, CaptionObj.Caption.HOME)
        )

        // All jobs are registered before receiveResult is called at the end, so any of them can
        // deliver the outcome it waits for.
        addJobResult {
            ModeOperationObj.establishModeSf.collect {
                updateView(sceneManager)
            }
        }

        addJobResult {
            RobotObj.isChargingSf.collect {
                updateView(sceneManager)
            }
        }

        // Every checker value other than HIGH is ignored, so the scene stays until the battery is
        // high, the button is used or the mode changes.
        addJobResult {
            BatteryCheckerObj.resultSf.collect {
                if (it == BatteryCheckerObj.Result.HIGH)
                    sendResult(Result.Complete)
            }
        }

        addModeCheckJob {
            sendResult(Result.ModeChange(it))
        }

        return receiveResult(sceneManager)
    }
}

/**
 * Draws the charge scene; isCharging picks both the status sentence and whether the icon shows
 * charging or pause.
 */
@Composable
fun ChargeSceneScreen(sceneView: SceneView.Charge) {
    MiniBlackBg {
        MiniText(
            "저전력으로 " + (if (sceneView.isCharging) "충전 중 입니다." else "충전이 필요합니다."),
            NeonCompose.mainTextMod().wrapContentSize(),
            color = NeonCompose.whiteColor,
            fontSize = NeonCompose.mediumFontSize.lpToSp()
        )

        MiniText(
            "잠시 후 이용해 주세요.",
            NeonCompose.subTextMod().wrapContentSize(),
            color = NeonCompose.whiteColor,
            fontSize = NeonCompose.largeFontSize.lpToSp()
        )

        if (sceneView.isCharging) {
            MiniImage(R.drawable.scene_rest_charging, NeonCompose.iconMod())
        } else {
            MiniImage(R.drawable.scene_pause_pause, NeonCompose.iconMod())

            // The button exists only when not charging, so onCharge cannot be triggered while
            // charging is already reported.
            NeonRoundTextBox(
                NeonCompose.oneButtonMod().clickable { sceneView.onCharge() },
                bgColor = NeonCompose.darkGrayColor,
                roundSize = 32,
                text = "충전하기",
                textColor = NeonCompose.whiteColor,
                fontSize = NeonCompose.smallFontSize
            )
        }
    }
}
