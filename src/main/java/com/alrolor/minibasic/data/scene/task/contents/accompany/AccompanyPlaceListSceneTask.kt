/*
 * Shows a paged 4-by-3 grid of places and turns the user's choice into a single result for the
 * scene flow. The task keeps the current page and rebuilds a SceneView.AccompanyPlaceList snapshot
 * whenever the page changes. The composable draws that snapshot and sends taps, indicator clicks
 * and horizontal swipes back through the snapshot's callbacks. Caption taps, the idle job and
 * place taps end the wait in invoke with one Result.
 */
package com.alrolor.minibasic.data.scene.task.contents.accompany

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp

import com.alrolor.minibasic.R
import com.alrolor.minibasic.data.CaptionObj
import com.alrolor.minibasic.data.contents.AccompanyContents
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.MiniBlackBg
import com.alrolor.minibasic.data.scene.task.MiniCompose
import com.alrolor.minibasic.data.scene.task.MiniImage
import com.alrolor.minibasic.data.scene.task.MiniText
import com.alrolor.minibasic.data.scene.task.NeonCompose
import com.alrolor.minibasic.data.scene.task.NeonRoundTextBox
import com.alrolor.minibasic.data.scene.task.ResultSceneTask
import com.alrolor.minibasic.data.scene.task.addIdleJob
import com.alrolor.minibasic.data.scene.task.addNavigationCaptionTapJob
import com.alrolor.minibasic.data.scene.task.lp
import com.alrolor.minibasic.data.scene.task.lpToSp
import com.alrolor.minibasic.data.scene.task.lpWToDpW
import com.alrolor.minibasic.view.layer1_scene.SceneView

import kotlin.math.abs

class AccompanyPlaceListSceneTask(
    private val accompanyContents: AccompanyContents,
    initPage: Int
) : ResultSceneTask<AccompanyPlaceListSceneTask.Result>() {
    /**
     * COUNT is the number of places per page, laid out as H rows by W columns; the composable
     * loops over 4 rows and 3 columns directly.
     */
    companion object {
        const val COUNT = 12
        const val H = 4
        const val W = 3
    }

    /**
     * PlaceInfoScene and PlaceInfoPopup carry the page and the index into the whole placeList, not
     * the position on the page.
     */
    sealed class Result {
        data object Back : Result()
        data object Home : Result()
        class PlaceInfoScene(val page: Int, val index: Int) : Result()
        class PlaceInfoPopup(val page: Int, val index: Int) : Result()
        data object Idle : Result()
    }

    /**
     * Changed only by onIndicator and onDragEnd, and each change is followed by updateView.
     */
    private var page = initPage

    /**
     * The view is shown before the idle and caption jobs start, so either result can only come
     * while the list is visible.
     */
    suspend operator fun invoke(sceneManager: SceneManager): Result {
        CaptionObj.showAll()
        updateView(sceneManager)
        addIdleJob { sendResult(Result.Idle) }
        addNavigationCaptionTapJob({ sendLaunchResult(Result.Back) }, { sendLaunchResult(Result.Home) })
        return receiveResult(sceneManager)
    }

    /**
     * The snapshot holds the page by value, so updateView must run again after every page change
     * or the screen keeps showing the old page.
     */
    private fun updateView(sceneManager: SceneManager) {
        setSceneView(
            sceneManager,
            SceneView.AccompanyPlaceList(
                page,
                accompanyContents.placeList,
                { page, index -> onPlaceInfoItem(page, index) },
                { newPage -> onIndicator(sceneManager, newPage) },
                { offsetPage -> onDragEnd(sceneManager, offsetPage) }
            )
        )
    }

    /**
     * Places with a page of their own open a full scene. The rest open a popup.
     */
    private fun onPlaceInfoItem(page: Int, index: Int) {
        if (accompanyContents.placeList[index].page != null) {
            sendLaunchResult(Result.PlaceInfoScene(page, index))
        } else {
            sendLaunchResult(Result.PlaceInfoPopup(page, index))
        }
    }

    /**
     * No range check here; the indicator only offers pages 0 until the page count.
     */
    private fun onIndicator(sceneManager: SceneManager, newPage: Int) {
        page = newPage
        updateView(sceneManager)
    }

    /**
     * Only the sign of offsetPage matters: negative moves back one page, positive moves forward
     * one page, and zero does nothing. At the first or last page the view is left unchanged.
     */
    private fun onDragEnd(sceneManager: SceneManager, offsetPage: Int) {
        if (offsetPage < 0) {
            if (page - 1 >= 0) {
                page--
                updateView(sceneManager)
            }
        } else if (offsetPage > 0) {
            // Number of pages needed to show all places, COUNT per page: 13 places give 2 pages.
            val pageCount = (accompanyContents.placeList.size - 1) / COUNT + 1
            // An empty placeList also yields one page, since -1 / 12 is 0 in Kotlin, so forward
            // swipes never move past page 0.
            if (page + 1 < pageCount) {
                page++
                updateView(sceneManager)
            }
        }
    }
}

/**
 * Draws the title, the place grid for sceneView.page and one indicator dot per page.
 */
@Composable
fun AccompanyPlaceListSceneScreen(sceneView: SceneView.AccompanyPlaceList){
    MiniBlackBg {
        //제목
        MiniText(
            text = "로봇과 동행하실 장소를 선택하세요",
            modifier = Modifier.lp(483, 144,954, 80)
                .wrapContentSize(),
            color = NeonCompose.whiteColor,
            fontSize = NeonCompose.mediumFontSize.lpToSp()
        )

        //지점이름 버튼
        val pageTotalCnt = 1+((sceneView.placeList.size-1)/AccompanyPlaceListSceneTask.COUNT)
        // Sums the horizontal drag distance of the current gesture and is reset to zero when each
        // drag starts.
        var offset by remember { mutableFloatStateOf(0f) }
        Box(modifier = Modifier.lp(64, 248,1792, 708)
            .pointerInput(Unit) {
                // A net rightward drag over 100 asks for the previous page (-1), and a net
                // leftward drag over 100 asks for the next page (1). Shorter drags change nothing.
                detectDragGestures(
                    onDragStart = { offset = 0f }, onDragEnd = {
                        if (offset > 100f) {
                            sceneView.onDragEnd(-1)
                        } else if (offset < -100f) {
                            sceneView.onDragEnd(1)
                        }
                    }, onDrag = { change, dragAmount ->
                        change.consume()
                        val (x, y) = dragAmount
                        if (abs(x) > abs(y)) {
                            // Moves that are more vertical than horizontal are ignored, so they do
                            // not count toward a page swipe.
                            offset += x
                        }
                    }
                )
            },
            contentAlignment = Alignment.TopStart
        ){
            // The first place of the current page: page 1 starts at index 12.
            var index = sceneView.page * AccompanyPlaceListSceneTask.COUNT
            // Rows i and columns j give cell number cur from 0 to 11.
            for(i in 0..3) {
                for (j in 0..2) {
                    val cur = i * 3 + j
                    // Past the end of placeList the cell is left empty: with 13 places, page 1
                    // shows only index 12.
                    if (cur <= AccompanyPlaceListSceneTask.COUNT && index < sceneView.placeList.size) {
                        // capture the current index; the loop variable keeps changing
                        val selIndex = index
                        // Cells sit at x = 194 + j*484 and y = 48 + i*165, so row 2, column 1 is
                        // at (678, 378).
                        NeonRoundTextBox(
                            modifier = Modifier.lp(194 + (j * 484), 48 + (i * 165), 436, 117)
                                .clickable {
                                    sceneView.onPlace(sceneView.page, selIndex)
                                },
                            bgColor = NeonCompose.blackColor,
                            borderWidth = NeonCompose.roundLineWidth,
                            borderColor = NeonCompose.neonColor,
                            roundSize = 32,
                            text = sceneView.placeList[index].name,
                            fontSize = NeonCompose.fontSize36,
                            textColor = NeonCompose.whiteColor
                        )
                    }
                    // The index advances even for skipped cells, so it stays equal to page*COUNT +
                    // cur.
                    index++
                }
            }
        }

        //인디케이터
        LazyRow(
            modifier = Modifier.lp(228, 976,1464, 56)
                .border(MiniCompose.debugBorder),
            horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // pageTotalCnt uses the same formula as the task's pageCount, so the dots match the
            // pages that swipes can reach.
            for (it in 0 until pageTotalCnt) {
                item {
                    // The dot for the current page uses a different image from the others.
                    MiniImage(
                        resId = if (it == sceneView.page) R.drawable.scene_accompany_place_list_cur_page_btn
                                            else R.drawable.scene_accompany_place_list_page_btn,
                        modifier = Modifier.size(16.lpWToDpW(), 16.lpWToDpW())
                            .border(MiniCompose.debugBorder)
                            .clickable {
                                // A dot click jumps straight to that page rather than stepping one
                                // page at a time.
                                sceneView.onIndicator(it)
                            }
                    )
                }
            }
        }
    }

}
