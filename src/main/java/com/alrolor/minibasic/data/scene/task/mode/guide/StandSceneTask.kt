/*
 * Shows the robot's standby scene and waits for an event that ends it. StandSceneTask.invoke first
 * builds a SceneView.Stand for the scene manager. It then starts background jobs that watch person
 * detection, the pause flag, remote movement, mode changes and battery level, and each job hands
 * its Result to sendResult before receiveResult returns. StandSceneScreen plays the listed files
 * one by one from external storage under the app-name folder. Taps and playback errors go back to
 * the task through callbacks on the view object. A playback error rebuilds the view with an
 * overlay whose button also ends the scene with WakeUp.
 */
package com.alrolor.minibasic.data.scene.task.mode.guide

import android.os.Environment
import android.widget.VideoView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import com.alrolor.minibasic.R
import com.alrolor.minibasic.data.CaptionObj
import com.alrolor.minibasic.data.ProcessObj
import com.alrolor.minibasic.data.contents.ContentsManager
import com.alrolor.minibasic.data.mode.ModeObj
import com.alrolor.minibasic.data.remote.RemoteEventManager
import com.alrolor.minibasic.data.remote.RemoteManager
import com.alrolor.minibasic.data.robot.RobotObj
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.MiniCompose
import com.alrolor.minibasic.data.scene.task.MiniText
import com.alrolor.minibasic.data.scene.task.NeonCompose
import com.alrolor.minibasic.data.scene.task.NeonRoundBox
import com.alrolor.minibasic.data.scene.task.NeonRoundTextBox
import com.alrolor.minibasic.data.scene.task.ResultSceneTask
import com.alrolor.minibasic.data.scene.task.addLowBatteryCheckJob
import com.alrolor.minibasic.data.scene.task.addModeCheckJob
import com.alrolor.minibasic.data.scene.task.lp
import com.alrolor.minibasic.data.scene.task.lpToSp
import com.alrolor.minibasic.view.layer1_scene.SceneView
import kotlinx.coroutines.delay

class StandSceneTask : ResultSceneTask<StandSceneTask.Result>() {

    /**
     * The ways the standby scene can end; only ModeChange carries data, the mode that was
     * detected.
     */
    sealed class Result {

        data object WakeUp : Result()

        data object RemoteControlContents : Result()

        class ModeChange(val mode: ModeObj.Mode) : Result()

        data object LowBattery : Result()
    }

    /**
     * Only read in this class, so every view that updateView builds starts playback at index 0.
     */
    private var videoIndex = 0

    /**
     * Stored on the task, not the view, so that updateView can rebuild the view with the error
     * overlay after onError.
     */
    private var isError = false

    private var errorMessage = ""

    override fun onBegin(sceneManager: SceneManager) {
        super.onBegin(sceneManager)

        // Runs before invoke, so the remote side sees the guide in its idle state while standby is
        // on screen.
        RemoteManager.setState(RemoteManager.State.Guide(RemoteManager.State.Guide.GuideState.Idle))
    }

    suspend fun invoke(sceneManager: SceneManager): Result {
        CaptionObj.isShow = false

        // If the process is already paused, the scene ends at once, without building the view or
        // starting any jobs.
        if (ProcessObj.pauseSf.value) return Result.WakeUp

        updateView(sceneManager)

        addJobResult {
            while (true) {
                // Polled every 100 ms rather than collected. Any value other than true, including
                // false, keeps the loop running.
                val isFoundPerson = RobotObj.isPersonSf.value

                if (isFoundPerson == true) {
                    sendResult(Result.WakeUp)
                }

                delay(100)
            }
        }

        addJobResult {
            // Reacts to each value the flow delivers, and only a true value ends the scene.
            ProcessObj.pauseSf.collect {
                if (it) {
                    sendResult(Result.WakeUp)
                }
            }
        }

        addJobResult {
            // Polls every 300 ms until the remote reports movement, then reports a remote-control
            // result a single time.
            while (RemoteEventManager.isMove.not()) {
                delay(300)
            }

            sendResult(Result.RemoteControlContents)
        }

        addModeCheckJob {
            sendResult(Result.ModeChange(it))
        }

        addLowBatteryCheckJob {
            sendResult(Result.LowBattery)
        }

        return receiveResult(sceneManager)
    }

    private fun updateView(sceneManager: SceneManager) {
        val standView = SceneView.Stand(
            movieIndex = videoIndex,
            // Falls back to the promotion movies when there are no standby movies
            movieList = run {
                // For example, with zero standby movies and two promotion movies, the promotion
                // list is used. If both lists are empty, the screen shows only a blank box.
                if (ContentsManager.standbyContents.movieList.size > 0) {
                    ContentsManager.standbyContents.movieList
                } else {
                    ContentsManager.promoteContents.movieList
                }
            },
            onClick = this::onClick,
            onError = { error ->
                onError(sceneManager, error)
            },
            isError = isError,
            errorMessage = errorMessage,
            onErrorOk = this::onErrorOk,
        )

        setSceneView(sceneManager, standView)
    }

    /**
     * View callbacks are not suspending, so the launch variant of sendResult is used here.
     */
    private fun onClick() {
        sendLaunchResult(Result.WakeUp)
    }

    /**
     * Called from the VideoView error listener; it stores the message and repaints so the overlay
     * appears over the video.
     */
    private fun onError(sceneManager: SceneManager, message: String) {
        isError = true
        errorMessage = message

        updateView(sceneManager)
    }

    private fun onErrorOk() {
        sendLaunchResult(Result.WakeUp)
    }
}

@Composable
fun StandSceneScreen(
    sceneView: SceneView.Stand,
) {
    // Remembered state keeps the current position across recompositions; it is seeded from the
    // view's movieIndex.
    var index by remember { mutableIntStateOf(sceneView.movieIndex) }

    val appName = stringResource(id = R.string.app_name)

    if (sceneView.movieList.isNotEmpty()) {
        AndroidView(
            factory = { context ->
                VideoView(context).apply {
                    // An out-of-range start index leaves the VideoView without a path instead of
                    // throwing.
                    if (index in 0..< sceneView.movieList.size) {
                        setVideoPath("${Environment.getExternalStorageDirectory().path}/$appName/${sceneView.movieList[index]}")
                    }
                    // Looping is turned off so that playback completes, which lets the completion
                    // listener move to the next file.
                    setOnPreparedListener { mp -> mp.isLooping = false }
                    // play the movies one after another, wrapping around at the end of the list
                    setOnCompletionListener {
                        // With three files and index 2, (2 + 1) % 3 gives 0, so playback starts
                        // again from the first file.
                        index = (index + 1) % sceneView.movieList.size
                        if (index >= 0 && index < sceneView.movieList.size) {
                            setVideoPath("${Environment.getExternalStorageDirectory().path}/$appName/${sceneView.movieList[index]}")
                            start()
                        }
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener afterward.
                    setOnErrorListener { _, _, _ ->
                        sceneView.onError("media play error: ${sceneView.movieList[index]}")
                        true
                    }
                    // The factory runs only when the view is created, so playback starts once;
                    // later files start from the completion listener.
                    start()
                }
            },
            modifier = Modifier
                .fillMaxSize()
                .clickable(
                    enabled = true,
                    onClick = { sceneView.onClick() }
                )
        )

        /**
         * error
         */
        if (sceneView.isError) {
            //오류박스
            Box(
                contentAlignment = Alignment.TopStart,
                modifier = Modifier
                    .fillMaxSize()
                    .clickable(
                        enabled = true,
                        onClick = { sceneView.onClick() }
                    ),
            ) {
                // Taps on the full-screen box outside this panel still go to onClick and end the
                // scene with WakeUp.
                NeonRoundBox(
                    modifier = Modifier.lp(523, 394, 874, 292),
                    bgColor = NeonCompose.darkGrayColor,
                    roundSize = 32
                ){
                    MiniText(
                        text = sceneView.errorMessage,
                        modifier = Modifier
                            .lp(48, 48, 778, 60)
                            .wrapContentSize(Alignment.CenterStart),
                        color = NeonCompose.whiteColor,
                        fontSize =  NeonCompose.smallFontSize.lpToSp(),
                    )

                    // The confirm button ends the scene through onErrorOk, which also reports
                    // WakeUp.
                    NeonRoundTextBox(
                        modifier = Modifier
                            .lp(245, 180, 381, 88)
                            .wrapContentSize()
                            .clickable(
                                enabled = true,
                                onClick = { sceneView.onErrorOk() }
                            ),
                        bgColor = NeonCompose.lightGrayColor,
                        roundSize = 16,
                        text = "확인",
                        textColor = NeonCompose.blackColor,
                        fontSize = NeonCompose.smallestFontSize
                    )
                }
            }
        }
    } else {
        // With no files to play, a plain background fills the screen, and a tap still wakes the
        // robot.
        Box(
            contentAlignment = Alignment.TopStart,
            modifier = Modifier
                .fillMaxSize()
                .background(MiniCompose.bgColor)
                .clickable(
                    enabled = true,
                    onClick = { sceneView.onClick() }
                ),
        ) {

        }

    }
}
