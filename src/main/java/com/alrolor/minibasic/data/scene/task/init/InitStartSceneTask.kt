package com.alrolor.minibasic.data.scene.task.init

import android.util.Log
import com.alrolor.minibasic.data.ApplicationObj
import com.alrolor.minibasic.data.robot.Robot
import com.alrolor.minibasic.data.robot.RobotObj
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.ElapseSceneTask
import com.alrolor.minibasic.view.layer1_scene.SceneView
import kotlinx.coroutines.delay

class InitStartSceneTask(
    private val tryCount: Int
) : ElapseSceneTask<InitStartSceneTask.Result>() {
    sealed class Result {
        data object Ok : Result()
        data class Fail(val msg: String) : Result()
    }

    suspend operator fun invoke(sceneManager: SceneManager): Result {
        addJobResult {
            runElapseJob(sceneManager) {
                val sceneView = SceneView.InitStart(
                    version = "0.08.070",
                    elapseSec = elapseSec
                )
                setSceneView(sceneManager, sceneView)
                // Returning false appears to keep the elapse job running, so the elapsed seconds
                // keep updating.
                false
            }
        }

        // Runs the robot initialisation; any exception is turned into a Fail result so the caller
        // always receives an answer.
        addJobResult {
            try {
                // Waits one second before initialising, so the start screen is shown first.
                delay(1000)
                val ctx = ApplicationObj.application.applicationContext
                RobotObj.init(ctx).collect {
                    when(it) {
                        is Robot.InitResult.Success -> { sendResult(Result.Ok) }
                        is Robot.InitResult.Fail -> { sendResult(Result.Fail(it.msg)) }
                    }
                }
            } catch (e: Exception) {
                // Logs only the exception message, not the stack trace.
                Log.d("MiniBasic", "exception: ${e.message}")
                sendResult(Result.Fail(e.message ?: "exception"))
            }
        }
        // Suspends until the first result is sent by either job.
        return receiveResult(sceneManager)
    }
}
