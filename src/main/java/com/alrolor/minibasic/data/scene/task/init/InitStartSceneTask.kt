/*
 * Runs the robot start-up step of the scene flow and draws its screen. invoke registers two jobs
 * on the ElapseSceneTask base. The first publishes an InitStart scene view carrying the build
 * version and elapseSec. The second starts robot initialization and turns what it reports into a
 * Result. invoke then suspends in receiveResult, and InitStartSceneScreen renders whichever
 * InitStart view was last set.
 */
package com.alrolor.minibasic.data.scene.task.init

import android.util.Log
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import com.alrolor.minibasic.BuildConfig
import com.alrolor.minibasic.data.ApplicationObj
import com.alrolor.minibasic.data.robot.Robot
import com.alrolor.minibasic.data.robot.RobotObj
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.ElapseSceneTask
import com.alrolor.minibasic.data.scene.task.MiniBlackBg
import com.alrolor.minibasic.data.scene.task.MiniText
import com.alrolor.minibasic.data.scene.task.NeonCompose
import com.alrolor.minibasic.data.scene.task.lp
import com.alrolor.minibasic.data.scene.task.lpToSp
import com.alrolor.minibasic.view.layer1_scene.SceneView
import kotlinx.coroutines.delay

class InitStartSceneTask(
    private val tryCount: Int
) : ElapseSceneTask<InitStartSceneTask.Result>() {
    /**
     * Outcome returned from invoke; Fail carries either the robot's message or the text of a
     * caught exception.
     */
    sealed class Result {
        data object Ok : Result()
        data class Fail(val msg: String) : Result()
    }

    suspend operator fun invoke(sceneManager: SceneManager): Result {
        addJobResult {
            runElapseJob(sceneManager) {
                // elapseSec is read from the base class each time this block runs, so each
                // published view holds the current elapsed seconds.
                val sceneView = SceneView.InitStart(
                    version = BuildConfig.VERSION_NAME,
                    elapsedSec = elapseSec
                )
                setSceneView(sceneManager, sceneView)
                false
            }
        }

        addJobResult {
            try {
                // Robot initialization begins only after this one-second wait.
                delay(1000)
                val ctx = ApplicationObj.application.applicationContext
                // Each value the init flow emits is forwarded through sendResult: Success becomes
                // Ok and Fail becomes Fail with the same message.
                RobotObj.init(ctx).collect {
                    when(it) {
                        is Robot.InitResult.Success -> { sendResult(Result.Ok) }
                        is Robot.InitResult.Fail -> { sendResult(Result.Fail(it.msg)) }
                    }
                }
            } catch (e: Exception) {
                Log.d("MiniBasic", "exception: ${e.message}")
                // Any exception from the delay, the context lookup or the flow ends as a Fail, and
                // one with a null message is reported as "exception".
                sendResult(Result.Fail(e.message ?: "exception"))
            }
        }
        // Returns whichever Result the jobs above send through sendResult.
        return receiveResult(sceneManager)
    }
}

/**
 * Draws the start screen on a black background: a title with the version, a status line, and a
 * spinner box that can also show the elapsed seconds.
 */
@Composable
fun InitStartSceneScreen(
    sceneView: SceneView.InitStart
) {
    MiniBlackBg {
        MiniText(
            text = buildAnnotatedString {
                append("로봇 초기화 (v")
                // Only the version takes the neon colour; the "(v" prefix and closing bracket keep
                // color.
                withStyle(style = SpanStyle(color = NeonCompose.neonColor)) {
                    append(sceneView.version)
                }
                append(")")
            },
            modifier = NeonCompose.mainTextMod().wrapContentSize(),
            color = NeonCompose.whiteColor,
            fontSize = NeonCompose.mediumFontSize.lpToSp(),
        )
        MiniText(
            text = "프로그램을 시작 하는 중 입니다.",
            modifier = NeonCompose.subTextMod().wrapContentSize(),
            color = NeonCompose.whiteColor,
            fontSize = NeonCompose.largeFontSize.lpToSp(),
        )
        Box(
            modifier = Modifier.lp(870, 522, 180, 180),
            contentAlignment = Alignment.TopStart
        ) {
            CircularProgressIndicator(
                modifier = Modifier.fillMaxSize(),
                color = Color.White,
            )
            // The counter only shows once initialization takes 3 seconds or more.
            if (sceneView.elapsedSec >= 3) {
                // fillMaxSize followed by wrapContentSize centres the number inside the box, on
                // top of the spinner that fills the same box.
                MiniText(
                    text = sceneView.elapsedSec.toString(),
                    modifier = Modifier.fillMaxSize().wrapContentSize(),
                    color = NeonCompose.whiteColor,
                    fontSize = NeonCompose.mediumFontSize.lpToSp(),
                )
            }
        }
    }
}
