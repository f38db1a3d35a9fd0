package com.alrolor.minibasic.data.scene.task.contents.docent

import com.alrolor.minibasic.data.CaptionObj
import com.alrolor.minibasic.data.contents.DocentContents
import com.alrolor.minibasic.data.devel.DevelObj
import com.alrolor.minibasic.data.robot.RobotObj
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.ElapseJob
import com.alrolor.minibasic.data.scene.task.ResultSceneTask
import com.alrolor.minibasic.data.scene.task.addIdleJob
import com.alrolor.minibasic.data.scene.task.addNavigationCaptionTapJob
import com.alrolor.minibasic.view.layer1_scene.SceneView

class DocentListSceneTask(
    private val docentContents: DocentContents,
    initSelDocentIndex: Int
) : ResultSceneTask<DocentListSceneTask.Result>() {
    sealed class Result {
        class Docent(val docentIndex: Int, val pointIndex: Int) : Result()
        data object Idle : Result()
        data object Back : Result()
        data object Home : Result()
    }

    var isStart = false
    var startSec = 0


    private val elapseJob = ElapseJob()
    private val startTimeoutSec = 3

    // state
    private var selDocentIndex = initSelDocentIndex
    private var isInitStart = true

    suspend operator fun invoke(sceneManager: SceneManager): Result {
        CaptionObj.showAll()
        updateView(sceneManager)

        addJobResult {
            // finishes once the start countdown has run out
            elapseJob.run(sceneManager) {
                // Redraws every tick only while a start is pending so the countdown stays current;
                // returning false keeps the job running indefinitely until start is pressed.
                if (isStart) {
                    updateView(sceneManager)
                    (elapseJob.elapseSec > (startSec + startTimeoutSec))
                } else {
                    false
                }
            }

            sendResult(
                Result.Docent(selDocentIndex, findNearestPointIndex())
            )
        }

        addIdleJob {
            sendResult(Result.Idle)
        }

        // Back and Home end the scene through sendLaunchResult, unlike the countdown and idle
        // paths, which use sendResult.
        addNavigationCaptionTapJob(
            {
                sendLaunchResult(Result.Back)
            },
            {
                sendLaunchResult(Result.Home)
            }
        )

        return receiveResult(sceneManager)
    }

    private fun findNearestPointIndex(): Int {
        // With the initial-start option set, the tour always begins at the first point, skipping
        // distance lookups.
        if (isInitStart) return 0

        var minDistance = Double.MAX_VALUE
        var nearestPointIndex = 0
        docentContents.docentList[selDocentIndex].pointList.forEachIndexed { index, it ->
            if (!RobotObj.isInLocations(it.poi)) return@forEachIndexed
            val distance = RobotObj.getPlaceDistance(it.poi)
            DevelObj.generalDevel.log("${it.poi}: $distance")
            if (distance < minDistance) {
                minDistance = distance
                nearestPointIndex = index
            }
        }
        return nearestPointIndex
    }

    fun updateView(sceneManager: SceneManager) {
        val nearestPointIndex = findNearestPointIndex()
        val initStartNow = isInitStart
        val startNow = isStart
        val remainingSec = startSec - elapseJob.elapseSec
        // Countdown shown to the user: startTimeoutSec plus startSec minus elapsed seconds, e.g.
        // startSec 10, elapsed 12 gives 3 + (10 - 12) = 1 second left.
        val timeoutSec = startTimeoutSec + remainingSec

        setSceneView(
            sceneManager,
            SceneView.DocentList(
                docentContents,
                selDocentIndex,
                { onDocentIndex(sceneManager, it) },
                nearestPointIndex,
                initStartNow,
                { onInitStart(sceneManager, it) },
                startNow,
                timeoutSec,
                {
                    onStart(sceneManager)
                }
            )
        )
    }

    private fun onDocentIndex(sceneManager: SceneManager, index: Int) {
        selDocentIndex = index
        // The returned index is discarded here; updateView recomputes it for the newly selected
        // docent.
        findNearestPointIndex()
        updateView(sceneManager)
    }

    private fun onInitStart(sceneManager: SceneManager, initStart: Boolean) {
        isInitStart = initStart
        updateView(sceneManager)
    }

    /**
     * The start control toggles: a second press cancels the pending countdown, and a later press
     * restarts it from the current elapsed time.
     */
    private fun onStart(sceneManager: SceneManager) {
        if (!isStart) {
            isStart = true
            startSec = elapseJob.elapseSec
            updateView(sceneManager)
        } else {
            isStart = false
            updateView(sceneManager)
        }
    }
}
