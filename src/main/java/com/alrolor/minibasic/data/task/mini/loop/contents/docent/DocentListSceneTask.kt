/*
 * Runs a scene where the user picks a docent tour from a list and starts it after a short
 * countdown, then reports the chosen tour and the point to begin at. onResultJob draws the view,
 * then adds idle, navigation-caption and countdown jobs, each able to send a Result. View
 * callbacks change the selection, the init-start flag and the start state, and each change redraws
 * through updateView.
 */
package com.alrolor.minibasic.data.task.mini.loop.contents.docent

import com.alrolor.minibasic.data.RobotManager
import com.alrolor.minibasic.data.caption.CaptionObj
import com.alrolor.minibasic.data.caption.NavigationCaption
import com.alrolor.minibasic.data.contents.DocentContents
import com.alrolor.minibasic.data.devel.DevelObj
import com.alrolor.minibasic.data.task.ReceiveSceneTask
import com.alrolor.minibasic.view.layer1_scene.SceneView
import kotlinx.coroutines.CoroutineScope

class DocentListSceneTask(private val docentContents: DocentContents, initSelDocentIndex: Int) : ReceiveSceneTask<DocentListSceneTask.Result>() {

    var isStart = false
    /**
     * Holds the elapseSec value captured when start was pressed; the countdown is measured from
     * it.
     */
    var startSec = 0
    private var selDocentIndex = 0
    /**
     * While true, findNearestPointIndex always returns 0, so the tour begins at its first point.
     */
    private var isInitStart = true
    private val startTimeoutSec = 3

    init {
        this.selDocentIndex = initSelDocentIndex
    }

    /**
     * Takes the point of the selected docent with the smallest robot distance, skipping any poi
     * the robot has no location for. If no poi is known it returns 0, and on equal distances the
     * earlier index wins because the comparison is strict.
     */
    private fun findNearestPointIndex(): Int {
        if (isInitStart) {
            return 0
        } else {
            var minVal = Double.MAX_VALUE
            var minIndex = 0
            docentContents.docentList[selDocentIndex].pointList.forEachIndexed { index, docentPoint ->
                if(RobotManager.isRobotExistLocations(docentPoint.poi)) {
                    val dist = RobotManager.getPlaceDistance(docentPoint.poi)
                    DevelObj.generalDevel.log("${docentPoint.poi}: $dist")
                    if (dist < minVal) {
                        minVal = dist
                        minIndex = index
                    }
                }
            }
            return minIndex
        }
    }

    override fun onBegin() {
        super.onBegin()

        CaptionObj.showAll()
    }

    sealed class Result {
        data object Idle: Result()
        data object Back: Result()
        data object Home: Result()
        class Docent(val docentIndex: Int, val pointIndex: Int): Result()
    }

    override suspend fun onResultJob(coroutineScope: CoroutineScope) {
        updateView()
        addIdleJob(coroutineScope) {
            sendResult(Result.Idle)
        }
        addNavigationCaptionJob(coroutineScope) {
            when(it) {
                NavigationCaption.Result.BACK -> {
                    sendResult(Result.Back)
                }
                NavigationCaption.Result.HOME -> {
                    sendResult(Result.Home)
                }
                else -> Unit
            }
        }
        addJob(coroutineScope) {
            // Wait until the start countdown has run out, refreshing the view meanwhile
            runLoopJob {
                if(isStart) {
                    updateView()
                    // With startSec 10 and a timeout of 3, the loop ends only once elapseSec
                    // exceeds 13.
                    if(elapseSec > startSec + startTimeoutSec) {
                        return@runLoopJob true
                    }
                }
                return@runLoopJob false
            }

            // The start point is worked out at send time, so it uses the robot's position at that
            // moment.
            sendResult(Result.Docent(selDocentIndex, findNearestPointIndex()))
        }
    }

    fun updateView() {
        // The remaining seconds shown: with startSec 10 and elapseSec 12 this gives 1. The nearest
        // point is also recomputed on every redraw.
        setSceneView(
            SceneView.DocentList(
                docentContents = docentContents,
                selectedDocentIndex = selDocentIndex,
                onDocentIndex = {
                    onDocentIndex(it)
                },
                selectedDocentPoint = findNearestPointIndex(),
                initStart = isInitStart,
                onInitStart = {
                    onInitStart(it)
                },
                isStart = isStart,
                startRemainSec = startTimeoutSec + (startSec - elapseSec),
                onStart = {
                    onStart()
                }
            )
        )
    }

    private fun onDocentIndex(index: Int) {
        selDocentIndex = index
        findNearestPointIndex()
        updateView()
    }

    private fun onInitStart(initStart: Boolean) {
        isInitStart = initStart
        updateView()
    }

    /**
     * A second press cancels the countdown. Starting again resets startSec, so the full timeout
     * runs again.
     */
    private fun onStart() {
        if(!isStart) {
            isStart = true
            startSec = elapseSec
            updateView()
        } else {
            isStart = false
            updateView()
        }
    }
}
