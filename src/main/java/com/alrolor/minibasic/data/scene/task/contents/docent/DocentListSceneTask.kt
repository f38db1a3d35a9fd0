/*
 * Runs the docent selection screen and turns the visitor's choices into a single Result. The task
 * holds three pieces of state: the selected docent, whether the route starts at the first point,
 * and a start countdown. Each view callback rewrites that state and calls updateView, which
 * rebuilds a SceneView.DocentList snapshot from it. invoke registers a countdown-finish job, an
 * idle job and the Back/Home caption job, then waits in receiveResult. DocentListSceneScreen draws
 * the snapshot in three columns: docents, the route from the start point to the last point, and
 * the start-mode choice with the start button.
 */
package com.alrolor.minibasic.data.scene.task.contents.docent

import androidx.compose.animation.animateColor
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import com.alrolor.minibasic.R
import com.alrolor.minibasic.data.CaptionObj
import com.alrolor.minibasic.data.contents.DocentContents
import com.alrolor.minibasic.data.devel.DevelObj
import com.alrolor.minibasic.data.robot.RobotObj
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.ElapseJob
import com.alrolor.minibasic.data.scene.task.MiniBlackBg
import com.alrolor.minibasic.data.scene.task.MiniCompose
import com.alrolor.minibasic.data.scene.task.MiniImage
import com.alrolor.minibasic.data.scene.task.MiniText
import com.alrolor.minibasic.data.scene.task.NeonCompose
import com.alrolor.minibasic.data.scene.task.ResultSceneTask
import com.alrolor.minibasic.data.scene.task.addIdleJob
import com.alrolor.minibasic.data.scene.task.addNavigationCaptionTapJob
import com.alrolor.minibasic.data.scene.task.lp
import com.alrolor.minibasic.data.scene.task.lpHToDpH
import com.alrolor.minibasic.data.scene.task.lpToSp
import com.alrolor.minibasic.data.scene.task.lpWToDpW
import com.alrolor.minibasic.view.layer1_scene.SceneView

/**
 * Holds the screen state between view rebuilds; initSelDocentIndex only seeds selDocentIndex.
 */
class DocentListSceneTask(
    private val docentContents: DocentContents,
    initSelDocentIndex: Int
) : ResultSceneTask<DocentListSceneTask.Result>() {
    /**
     * Outcome handed back by invoke: Docent carries the chosen docent and the route's start point,
     * Idle comes from the idle job, and Back and Home come from the navigation captions.
     */
    sealed class Result {
        class Docent(val docentIndex: Int, val pointIndex: Int) : Result()
        data object Idle : Result()
        data object Back : Result()
        data object Home : Result()
    }

    /**
     * isStart is true while the departure countdown runs, and startSec is the elapseJob second at
     * which it began; updateView and the countdown job both read them.
     */
    var isStart = false
    var startSec = 0


    /**
     * Supplies elapseSec, the seconds counted by its run loop; startSec and the countdown are
     * measured against it.
     */
    private val elapseJob = ElapseJob()
    /**
     * Length of the countdown: the task finishes once elapseSec exceeds startSec + 3.
     */
    private val startTimeoutSec = 3

    // state
    private var selDocentIndex = initSelDocentIndex
    /**
     * When true the route starts at the first point, so findNearestPointIndex returns 0 without
     * asking RobotObj.
     */
    private var isInitStart = true

    /**
     * Shows the captions and the first view before registering the jobs, then suspends in
     * receiveResult until a result arrives from them.
     */
    suspend operator fun invoke(sceneManager: SceneManager): Result {
        CaptionObj.showAll()
        updateView(sceneManager)

        // elapseJob.run evaluates this predicate. While isStart it redraws the view so the
        // countdown advances, and it returns true once the timeout passes. Example: a start tap at
        // elapseSec 10 sets startSec to 10; the predicate is false through 13 and true at 14.
        // While not started it returns false, so a cancelled countdown leaves the loop waiting for
        // the next start.
        addJobResult {
            // finishes once the start countdown has run out
            elapseJob.run(sceneManager) {
                if (isStart) {
                    updateView(sceneManager)
                    (elapseJob.elapseSec > (startSec + startTimeoutSec))
                } else {
                    false
                }
            }

            // The start point is recomputed here, so it reflects the robot's position at the
            // moment the countdown ends, not when start was tapped.
            sendResult(
                Result.Docent(selDocentIndex, findNearestPointIndex())
            )
        }

        addIdleJob {
            sendResult(Result.Idle)
        }

        // The first lambda handles the Back caption and the second the Home caption; both use
        // sendLaunchResult rather than sendResult.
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

    /**
     * Picks the route's start point in the selected docent. It returns 0 when starting from the
     * first point. Otherwise it returns the index of the point whose poi is among RobotObj's
     * locations and has the smallest place distance. Points outside those locations are skipped,
     * and if none qualify the result stays 0. The strict < keeps the earliest index on ties:
     * distances 4.0, 2.5, 2.5 give index 1.
     */
    private fun findNearestPointIndex(): Int {
        if (isInitStart) return 0

        // Starts at the largest Double so any finite distance replaces it.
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

    /**
     * Rebuilds the whole SceneView from current state; every state change calls it, and so does
     * the countdown job on each tick while isStart.
     */
    fun updateView(sceneManager: SceneManager) {
        val nearestPointIndex = findNearestPointIndex()
        // timeoutSec counts down from 3: with startSec 10 it is 3 at elapseSec 10, 1 at 12 and 0
        // at 13. It is computed even when isStart is false, but the screen shows a count on the
        // start button only while isStart.
        val remainingSec = startSec - elapseJob.elapseSec
        val timeoutSec = startTimeoutSec + remainingSec

        // The arguments are positional, so their order must follow SceneView.DocentList's
        // constructor; the three lambdas route taps back into onDocentIndex, onInitStart and
        // onStart.
        setSceneView(
            sceneManager,
            SceneView.DocentList(
                docentContents,
                selDocentIndex,
                { onDocentIndex(sceneManager, it) },
                nearestPointIndex,
                isInitStart,
                { onInitStart(sceneManager, it) },
                isStart,
                timeoutSec,
                {
                    onStart(sceneManager)
                }
            )
        )
    }

    /**
     * Choosing another docent changes which point list findNearestPointIndex scans, and the redraw
     * picks up the new start point.
     */
    private fun onDocentIndex(sceneManager: SceneManager, index: Int) {
        selDocentIndex = index
        findNearestPointIndex()
        updateView(sceneManager)
    }

    /**
     * Records the radio choice from the view; false makes the next updateView ask RobotObj for the
     * nearest point.
     */
    private fun onInitStart(sceneManager: SceneManager, initStart: Boolean) {
        isInitStart = initStart
        updateView(sceneManager)
    }

    /**
     * Toggles the countdown: the first tap stamps startSec with the current elapseSec so the count
     * begins at 3, and a second tap clears isStart.
     */
    private fun onStart(sceneManager: SceneManager) {
        if (!isStart) {
            isStart = true
            startSec = elapseJob.elapseSec
            updateView(sceneManager)
        } else {
            // startSec keeps its old value here; the next start overwrites it.
            isStart = false
            updateView(sceneManager)
        }
    }
}

/**
 * Renders a DocentList snapshot without state of its own; every tap goes back to the task through
 * the callbacks stored in sceneView. Positions and sizes are in lp layout units, which lpWToDpW,
 * lpHToDpH and lpToSp convert.
 */
@Composable
fun DocentListSceneScreen(sceneView: SceneView.DocentList) {

    val infiniteTransition = rememberInfiniteTransition(label = "")

    // Pulses between neonColor and the second color over 1000 ms, reversing each cycle; it tints
    // the route's start row.
    val animatedColor by infiniteTransition.animateColor(
        initialValue = NeonCompose.neonColor,
        targetValue = Color(0x7F00D8FF),
        animationSpec = infiniteRepeatable(
            animation = tween(1000),
            repeatMode = RepeatMode.Reverse
        ),
        label = ""
    )

    MiniBlackBg {
        MiniText(
            text = "하나를 선택해 주세요",
            modifier = Modifier
                .lp(64, 144, 580, 60)
                .wrapContentSize(align = Alignment.CenterStart),
            color = NeonCompose.whiteColor,
            fontSize = lpToSp(NeonCompose.fontSize48)
        )

        // Left column: the docent list, with 16 layout units of height between rows.
        LazyColumn(
            modifier = Modifier
                .lp(64, 228, 580, 804)
                .background(NeonCompose.darkGrayColor, RoundedCornerShape(lpWToDpW(24)))
                .padding(horizontal = lpWToDpW(32), vertical = lpWToDpW(32)),
            verticalArrangement = Arrangement.spacedBy(lpHToDpH(16))
        ) {
            // One DocentListItemContent row per docent; the row of selDocentIndex is highlighted.
            sceneView.docentContents.docentList.forEachIndexed { index, docent ->
                item { DocentListItemContent(sceneView, index, docent)(this) }
            }
        }

        MiniText(
            text = "이렇게 이동할게요",
            modifier = Modifier
                .lp(676, 144, 580, 60)
                .wrapContentSize(align = Alignment.CenterStart),
            color = NeonCompose.whiteColor,
            fontSize = lpToSp(NeonCompose.fontSize48)
        )

        LazyColumn(
            modifier = Modifier
                .lp(676, 228, 580, 804)
                .background(NeonCompose.darkGrayColor, RoundedCornerShape(lpWToDpW(24)))
                .padding(horizontal = lpWToDpW(32), vertical = lpWToDpW(32))
        ) {
            // The route runs from the start point (nearestPointIndex, 0 when starting at the
            // first point) to the last point of the selected docent. The start row pulses in the
            // cyan tint; the following rows are plain.
            val pointList = sceneView.docentContents.docentList.getOrNull(sceneView.selDocentIndex)?.pointList
                ?: emptyList()
            // The row count covers the points from the start point to the end: 5 points with
            // nearestPointIndex 2 give 3 rows, numbered 3, 4 and 5. An empty list with
            // nearestPointIndex 0 gives zero rows.
            items(pointList.size - sceneView.nearestPointIndex) { routeIndex ->
                val point = pointList[sceneView.nearestPointIndex + routeIndex]
                Row(
                    modifier = Modifier.lp(0, 0, 516, 52),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    if (routeIndex == 0) {
                        MiniImage(
                            R.drawable.scene_docent_list_confirm,
                            Modifier.lp(0, 0, 44, 44),
                            colorFilter = ColorFilter.tint(animatedColor)
                        )
                    } else {
                        MiniImage(
                            R.drawable.scene_docent_list_curve,
                            Modifier.lp(0, 0, 44, 44)
                        )
                    }
                    // The number is the point's position in the full list plus one, not its
                    // position in the route.
                    MiniText(
                        text = "${sceneView.nearestPointIndex + routeIndex + 1}. ${point.name}",
                        modifier = Modifier
                            .lp(20, 0, 452, 52)
                            .wrapContentSize(align = Alignment.CenterStart),
                        color = if (routeIndex == 0) animatedColor else NeonCompose.whiteColor,
                        fontSize = lpToSp(if (routeIndex == 0) NeonCompose.fontSize36 else NeonCompose.fontSize28)
                    )
                }
            }
        }

        MiniText(
            text = "어디서부터 이동할까요?",
            modifier = Modifier
                .lp(1284, 144, 580, 60)
                .wrapContentSize(align = Alignment.CenterStart),
            color = NeonCompose.whiteColor,
            fontSize = lpToSp(NeonCompose.fontSize48)
        )

        // Tapping either row reports the choice through onIsInitStart; the task then recomputes the
        // start point of the route list. This row selects starting from the first point.
        Box(
            modifier = Modifier
                .lp(1284, 228, 576, 96)
                .clickable(onClick = {
                    sceneView.onIsInitStart(true)
                }),
            contentAlignment = Alignment.TopStart
        ) {
            // The two rows work as a radio pair: each row shows the selected image when
            // isInitStart equals the value its own click sends.
            MiniImage(
                if (sceneView.isInitStart)
                    R.drawable.scene_docent_list_radio_sel
                else
                    R.drawable.scene_docent_list_radio,
                Modifier.lp(24, 24, 48, 48)
            )
            MiniText(
                text = "시작 위치부터",
                modifier = Modifier
                    .lp(106, 30, 300, 35)
                    .wrapContentSize(align = Alignment.CenterStart),
                color = NeonCompose.whiteColor,
                fontSize = lpToSp(NeonCompose.fontSize28)
            )
        }

        Box(
            modifier = Modifier
                .lp(1284, 324, 576, 96)
                .clickable(onClick = {
                    sceneView.onIsInitStart(false)
                }),
            contentAlignment = Alignment.TopStart
        ) {
            MiniImage(
                if (!sceneView.isInitStart)
                    R.drawable.scene_docent_list_radio_sel
                else
                    R.drawable.scene_docent_list_radio,
                Modifier.lp(24, 24, 48, 48)
            )
            MiniText(
                text = "가장 가까운 곳 부터",
                modifier = Modifier
                    .lp(106, 30, 300, 35)
                    .wrapContentSize(align = Alignment.CenterStart),
                color = NeonCompose.whiteColor,
                fontSize = lpToSp(NeonCompose.fontSize28)
            )
        }

        // Dimmed full-screen layer shown while the departure is pending
        if (sceneView.isStart) {
            // Declared after the columns and radio rows and filling the whole screen, so it dims
            // everything drawn before it during the countdown.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0x7F000000))
                    .clickable(enabled = false, onClick = {})
            )
        }

        if (sceneView.isStart) {

            // Created only inside this branch, so this pulse starts over each time a countdown
            // begins and stops when it is cancelled or ends.
            val infiniteTransition2 = rememberInfiniteTransition(label = "")

            val animatedColor2 by infiniteTransition2.animateColor(
                initialValue = NeonCompose.whiteColor,
                targetValue = Color(0x7FFFFFFF),
                animationSpec = infiniteRepeatable(
                    animation = tween(1000),
                    repeatMode = RepeatMode.Reverse
                ),
                label = ""
            )

            // The cancel icon and its hint text share animatedColor2, so they pulse together.
            MiniImage(
                R.drawable.scene_docent_list_cancel_btn,
                Modifier.lp(1452, 860, 24, 24),
                colorFilter = ColorFilter.tint(animatedColor2)
            )

            MiniText(
                text = "다시 누르면 이동 취소",
                modifier = Modifier
                    .lp(1476, 854, 225, 36)
                    .wrapContentSize(),
                color = animatedColor2,
                fontSize = lpToSp(NeonCompose.fontSize24)
            )
        }

        // The start button toggles through onStart: the first tap starts the countdown, which shows
        // the overlay and countdown label; a tap while isStart is true cancels it.
        Box(
            modifier = Modifier
                .lp(1284, 900, 576, 132)
                .background(NeonCompose.neonColor, RoundedCornerShape(lpWToDpW(32)))
                .clickable(onClick = {
                    sceneView.onStart()
                }),
            contentAlignment = Alignment.TopStart
        ) {
            // During the countdown the label adds startCount from the view; otherwise it reads
            // "출발" alone.
            val text = if (sceneView.isStart) {
                "출발 (${sceneView.startCount})"
            } else {
                "출발"
            }
            // fillMaxSize followed by wrapContentSize centers the label inside the button.
            MiniText(
                text = text,
                modifier = Modifier
                    .fillMaxSize()
                    .wrapContentSize(),
                color = MiniCompose.bgColor,
                fontSize = lpToSp(NeonCompose.fontSize48)
            )
        }
    }
}
