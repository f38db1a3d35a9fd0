/*
 * Runs the promote scene: invoke publishes a video screen, then starts parallel jobs that patrol
 * the POIs and watch charging, the pause flag, the mode and the battery. invoke suspends in
 * receiveResult until one of these jobs, or a screen callback, sends a Result.
 * PromoteModeManager.index and videoIndex are shared state that outlives the task, so a later run
 * resumes from the stored POI and movie. onBegin marks the remote state as Promote, and onEnd
 * halts the robot's navigation.
 */
package com.alrolor.minibasic.data.scene.task.contents.promote

import android.os.Environment
import android.widget.VideoView
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import com.alrolor.minibasic.R
import com.alrolor.minibasic.data.ProcessObj
import com.alrolor.minibasic.data.SetupManger
import com.alrolor.minibasic.data.contents.PromoteContents
import com.alrolor.minibasic.data.mode.ModeObj
import com.alrolor.minibasic.data.mode.PromoteModeManager
import com.alrolor.minibasic.data.remote.RemoteManager
import com.alrolor.minibasic.data.robot.Robot
import com.alrolor.minibasic.data.robot.RobotObj
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.MiniBlackBg
import com.alrolor.minibasic.data.scene.task.ResultSceneTask
import com.alrolor.minibasic.data.scene.task.addLowBatteryCheckJob
import com.alrolor.minibasic.data.scene.task.addModeCheckJob
import com.alrolor.minibasic.view.layer1_scene.SceneView
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first

/**
 * Promote running scene: plays movie_list from PromoteModeManager.videoIndex and patrols poi_list
 * from PromoteModeManager.index, staying stay_sec at each POI, until a pause, a mode change or a
 * low battery ends it.
 */
class PromoteRunningSceneTask(
    private val promoteContents: PromoteContents
) : ResultSceneTask<PromoteRunningSceneTask.Result>() {

    sealed class Result {
        class Pause(val reason: Reason) : Result() {
            sealed class Reason {
                data object Charging : Reason()
                /**
                 * Keeps the POI that failed and the full result returned for it, whatever kind
                 * that result was.
                 */
                class StartNavigationError(val poi: String, val reason: Robot.StartNavigationResult) : Reason()
                class Error(val message: String) : Reason()
                data object User : Reason()
            }
        }

        class ModeChange(val mode: ModeObj.Mode) : Result()

        data object LowBattery : Result()
    }

    override fun onBegin(sceneManager: SceneManager) {
        super.onBegin(sceneManager)

        RemoteManager.setState(RemoteManager.State.Promote(RemoteManager.State.Promote.PromoteState.Promote))
    }

    /**
     * Cancelling the patrol job only stops collecting; the robot keeps moving until told to stop.
     */
    override fun onEnd(sceneManager: SceneManager) {
        RobotObj.stopNavigation()
        super.onEnd(sceneManager)
    }

    suspend operator fun invoke(sceneManager: SceneManager): Result {
        // The callbacks come from the UI rather than from a job and report through
        // sendLaunchResult; onNext writes the new movie index straight into PromoteModeManager so
        // the next run starts from that movie.
        setSceneView(
            sceneManager,
            SceneView.PromoteRunning(
                movieIndex = PromoteModeManager.videoIndex,
                movieList = promoteContents.movieList,
                onPause = { sendLaunchResult(Result.Pause(Result.Pause.Reason.User)) },
                onNext = { PromoteModeManager.videoIndex = it },
                onError = { sendLaunchResult(Result.Pause(Result.Pause.Reason.Error(it))) }
            )
        )

        // Patrol: each POI in turn from PromoteModeManager.index, staying staySec at each.
        addJobResult {
            val poiList = promoteContents.poiList
            // With an empty poiList the job ends at once and the scene waits on the other jobs;
            // otherwise the loop only stops when the task's jobs are cancelled.
            while (poiList.isNotEmpty()) {
                // The stored index can be out of range if poiList is shorter than when it was
                // saved, e.g. index 5 with 3 POIs restarts at 0.
                if (PromoteModeManager.index !in poiList.indices) PromoteModeManager.index = 0
                val poi = poiList[PromoteModeManager.index]

                // When the robot is already at the POI no navigation is started and it only waits
                // staySec there.
                if (!RobotObj.isInLocations(poi)) {
                    // first() takes the first value the navigation flow emits, so each POI waits
                    // for a single result; the timeout is converted from seconds to milliseconds,
                    // e.g. 30 becomes 30000.
                    val result = RobotObj.startNavigation(
                        poi,
                        SetupManger.Robot.startNavigationTimeoutSec * 1000L,
                        SetupManger.Robot.startNavigationLinearSpeed.toDouble(),
                        SetupManger.Robot.startNavigationAngularSpeed.toDouble()
                    ).first()
                    // Only OnResult with status 1 counts as success; any other status or result
                    // kind reports StartNavigationError for this POI.
                    if (!(result is Robot.StartNavigationResult.OnResult && result.status == 1)) {
                        sendResult(Result.Pause(Result.Pause.Reason.StartNavigationError(poi, result)))
                    }
                }

                // staySec is in seconds, e.g. 10 gives a 10000 ms wait.
                delay(promoteContents.staySec * 1000L)
                // Saved before the next pass so a restart resumes at the next POI; with 3 POIs,
                // index 2 wraps to 0.
                PromoteModeManager.index = (PromoteModeManager.index + 1) % poiList.size
            }
        }

        addJobResult {
            RobotObj.isChargingSf.collect {
                // isChargingSf is nullable; only true pauses, while null and false are ignored.
                if (it == true) sendResult(Result.Pause(Result.Pause.Reason.Charging))
            }
        }

        addJobResult {
            ProcessObj.pauseSf.collect {
                if (it) sendResult(Result.Pause(Result.Pause.Reason.User))
            }
        }

        addModeCheckJob {
            sendResult(Result.ModeChange(it))
        }

        addLowBatteryCheckJob {
            sendResult(Result.LowBattery)
        }

        // Suspends until some job or callback sends a Result, then returns it.
        return receiveResult(sceneManager)
    }
}

@Composable
fun  PromoteRunningSceneScreen(sceneView: SceneView.PromoteRunning){
    // remember reads sceneView.movieIndex only on first composition; later changes come from the
    // completion listener.
    val movieIndex = remember {  mutableIntStateOf(sceneView.movieIndex) }
    val appName = stringResource(id = R.string.app_name)

    // An empty movieList shows a black background and never indexes movieList.
    if(sceneView.movieList.isNotEmpty())
        AndroidView(
            modifier = Modifier
                .fillMaxSize()
                .clickable {
                    // A tap anywhere on the video reports a user pause.
                    sceneView.onPause()
                },
            factory = {
                VideoView(it).apply {
                    // Files are read from <external storage>/<app_name>/<list entry>.
                    setVideoPath(
                        "${Environment.getExternalStorageDirectory().path}/$appName/${sceneView.movieList[movieIndex.intValue]}"
                    )

                    // Looping is off so each finished movie reaches the completion listener and
                    // the list advances.
                    setOnPreparedListener { mp ->
                        mp.isLooping = false
                    }

                    // Advance to the next movie in the list, wrapping around at the end
                    setOnCompletionListener {
                        // With 3 movies, index 2 wraps to 0.
                        movieIndex.intValue = (movieIndex.intValue + 1) % sceneView.movieList.size
                        sceneView.onNext(movieIndex.intValue)
                        setVideoPath("${Environment.getExternalStorageDirectory().path}/$appName/${sceneView.movieList[movieIndex.intValue]}")
                        start()
                    }

                    // Returning true marks the error handled, so VideoView shows no dialog of its
                    // own and does not go on to the completion listener.
                    setOnErrorListener { mediaPlayer, what, extra ->
                        sceneView.onError("media play error: ${sceneView.movieList[movieIndex.intValue]}")
                        true
                    }

                    // factory runs once per view, so recomposition does not restart playback;
                    // movie changes happen only in the completion listener.
                    start()
                }
            }

        )
    else
        MiniBlackBg {
        }
}
