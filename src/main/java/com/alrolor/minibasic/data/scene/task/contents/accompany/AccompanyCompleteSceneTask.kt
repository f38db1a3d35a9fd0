/*
 * Runs the scene shown when an accompany trip reaches its place and returns one Result. Two jobs
 * are registered before receiveResult is called. One drives the countdown, redraws the view
 * through updateView and sends IDLE when it ends. The other speaks the arrival text, waits the
 * short timeout and also sends IDLE. A reuse tap reaches onReuse, which sends REUSE.
 */
package com.alrolor.minibasic.data.scene.task.contents.accompany

import android.os.Environment

import com.alrolor.minibasic.data.contents.AccompanyContents
import com.alrolor.minibasic.data.mode.GuideModeManager
import com.alrolor.minibasic.data.robot.RobotObj
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.CountSceneTask
import com.alrolor.minibasic.view.layer1_scene.SceneView

import java.io.File

import kotlinx.coroutines.delay

class AccompanyCompleteSceneTask(
    private val place: AccompanyContents.Place,
) :
    CountSceneTask<AccompanyCompleteSceneTask.Result>(GuideModeManager.completeSceneLongTimeoutSec) {
    enum class Result {
        REUSE,
        IDLE,
    }

    suspend operator fun invoke(sceneManager: SceneManager): Result {
        addJobResult {
            runCountJob(sceneManager) {
                updateView(sceneManager)
            }
            sendResult(Result.IDLE)
        }
        addJobResult {
            // An empty destTts falls back to a sentence made of the place name and a fixed arrival
            // phrase.
            val ttsText = place.destTts.ifEmpty { "${place.name}에 도착하였습니다." }
            if (ttsText.isNotEmpty()) {
                RobotObj.playText(ttsText, 0.5f)
            }
            // The timeout is in seconds, so a value of 5 becomes a 5000 ms wait before IDLE is
            // sent.
            delay(GuideModeManager.completeSceneShortTimeoutSec * 1000L)
            sendResult(Result.IDLE)
        }
        return receiveResult(sceneManager)
    }

    private fun updateView(sceneManager: SceneManager) {
        setSceneView(
            sceneManager,
            SceneView.AccompanyComplete(
                place.name,
                countSec,
                ::onReuse,
                place.destImage.isNotEmpty() &&
                    File(Environment.getExternalStorageDirectory().path + "/MiniBasic/" + place.destImage).exists(),
                place.destImage,
            )
        )
    }

    private fun onReuse() {
        sendLaunchResult(Result.REUSE)
    }
}
