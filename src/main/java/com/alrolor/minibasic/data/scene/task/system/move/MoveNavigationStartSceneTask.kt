/*
 * Sends the robot to a named place and shows a countdown while it drives. Three checks come first,
 * in order: a pause already on gives UserAbort, being at poi already gives AlreadyInLocation, and
 * a poi missing from the robot's list gives NotExistPoi. Otherwise a countdown job, a pause
 * watcher and the navigation request run side by side, and receiveResult returns whatever they or
 * the screen tap send. The countdown and the robot's own navigation timeout use the same setup
 * seconds.
 */
package com.alrolor.minibasic.data.scene.task.system.move

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.alrolor.minibasic.R
import com.alrolor.minibasic.data.ProcessObj
import com.alrolor.minibasic.data.SetupManger
import com.alrolor.minibasic.data.robot.Robot
import com.alrolor.minibasic.data.robot.RobotObj
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.CountSceneTask
import com.alrolor.minibasic.data.scene.task.GifImage
import com.alrolor.minibasic.data.scene.task.MiniText
import com.alrolor.minibasic.data.scene.task.NeonCompose
import com.alrolor.minibasic.data.scene.task.lpToSp
import com.alrolor.minibasic.view.layer1_scene.SceneView

/**
 * Navigates to poi with the speeds and timeout of the robot setup; tryCount is only passed through
 * to the view.
 */
class MoveNavigationStartSceneTask(
    private val destName: String,
    private val poi: String,
    private val tryCount: Int
) : CountSceneTask<MoveNavigationStartSceneTask.Result>(SetupManger.Robot.startNavigationTimeoutSec) {

    /**
     * StartNavigationResultResult carries the robot's navigation result unchanged for the caller
     * to judge.
     */
    sealed class Result {
        data object AlreadyInLocation : Result()
        data object UserAbort : Result()
        data object Timeout : Result()
        data object NotExistPoi : Result()
        class StartNavigationResultResult(val startNavigationResult: Robot.StartNavigationResult) : Result()
    }

    suspend operator fun invoke(sceneManager: SceneManager): Result {
        if (ProcessObj.pauseSf.value) {
            return Result.UserAbort
        }

        // This check runs before the poi list is read, so a robot already at poi returns
        // AlreadyInLocation without that lookup.
        if (RobotObj.isInLocations(poi)) {
            return Result.AlreadyInLocation
        }

        // A place that is not on the map cannot be reached
        if (!RobotObj.getPoiList().contains(poi)) {
            return Result.NotExistPoi
        }

        // When the countdown of startNavigationTimeoutSec runs out, navigation is stopped first,
        // so the robot is not left driving after Timeout is sent.
        addJobResult {
            runCountJob(sceneManager) {
                updateView(sceneManager)
            }
            RobotObj.stopNavigation()
            sendResult(Result.Timeout)
        }

        // A pause turned on while driving stops navigation and ends with UserAbort, while false
        // values are ignored.
        addJobResult {
            ProcessObj.pauseSf.collect {
                if (it) {
                    RobotObj.stopNavigation()
                    sendResult(Result.UserAbort)
                }
            }
        }

        // With startNavigationTimeoutSec 60, the robot gets 60000 ms, the same span as the scene
        // countdown. The speeds are widened from Float to Double.
        addJobResult {
            // Timeout setting is in seconds, startNavigation expects milliseconds
            RobotObj.startNavigation(
                poi,
                SetupManger.Robot.startNavigationTimeoutSec * 1000L,
                SetupManger.Robot.startNavigationLinearSpeed.toDouble(),
                SetupManger.Robot.startNavigationAngularSpeed.toDouble()
            ).collect {
                // Each emitted navigation result is sent, and none is filtered here.
                sendResult(Result.StartNavigationResultResult(it))
            }
        }

        return receiveResult(sceneManager)
    }

    /**
     * The countdown calls this on each count, so the screen gets the seconds left along with the
     * names and try counts.
     */
    private fun updateView(sceneManager: SceneManager) {
        setSceneView(
            sceneManager,
            SceneView.MoveNavigationStart(
                destName,
                poi,
                tryCount,
                SetupManger.Open.Move.navigationShowFailSceneTryCountMax,
                countSec,
                ::onPause
            )
        )
    }

    /**
     * A screen tap stops navigation and ends with UserAbort, the same outcome as a pause.
     */
    private fun onPause() {
        RobotObj.stopNavigation()
        sendLaunchResult(Result.UserAbort)
    }
}

/**
 * Full-screen moving scene; any tap on it calls onPause.
 */
@Composable
fun MoveNavigationStartSceneScreen(sceneView: SceneView.MoveNavigationStart) {
    // A tap anywhere on the black box reaches onPause, and destName is inserted into the moving
    // text.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(NeonCompose.blackColor)
            .clickable { sceneView.onPause() },
        contentAlignment = Alignment.TopStart
    ) {
        GifImage(R.drawable.scene_gif_moving, NeonCompose.iconMod())
        MiniText(
            "${sceneView.destName} (으)로 이동 중",
            NeonCompose.mainTextMod().wrapContentSize(),
            NeonCompose.neonColor,
            NeonCompose.mediumFontSize.lpToSp()
        )
        MiniText(
            "잠시 비켜주세요. 감사합니다",
            NeonCompose.subTextMod().wrapContentSize(),
            NeonCompose.whiteColor,
            NeonCompose.largeFontSize.lpToSp()
        )
        MiniText(
            "화면을 터치하면 로봇을 멈출 수 있습니다.",
            NeonCompose.buttonTextMod().wrapContentSize(Alignment.TopCenter),
            NeonCompose.redColor,
            NeonCompose.fontSize24.lpToSp()
        )
    }
}
