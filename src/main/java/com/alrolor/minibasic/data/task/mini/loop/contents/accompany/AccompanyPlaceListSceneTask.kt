/*
 * Shows the accompany places as a paged grid scene and turns user actions into Result values sent
 * to whoever receives this task. The scene view is rebuilt from the current page each time that
 * page changes: indicator taps jump straight to a page, while drag ends step one page within
 * bounds. Tapping an item sends PlaceInfoScene when that place has a page, otherwise
 * PlaceInfoPopup. The idle and navigation caption jobs send Idle and Back.
 */
package com.alrolor.minibasic.data.task.mini.loop.contents.accompany

import com.alrolor.minibasic.data.caption.CaptionObj
import com.alrolor.minibasic.data.contents.AccompanyContents
import com.alrolor.minibasic.data.task.ReceiveSceneTask
import com.alrolor.minibasic.view.layer1_scene.SceneView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AccompanyPlaceListSceneTask(
    private val accompanyContents: AccompanyContents,
    initPage: Int
) : ReceiveSceneTask<AccompanyPlaceListSceneTask.Result>() {
    companion object {
        const val COUNT = 12
        const val H = 4
        const val W = 3
    }

    /**
     * Zero-based current page, changed only by indicator taps and drag ends; each change is
     * followed by updateView.
     */
    private var page = initPage

    override fun onBegin() {
        super.onBegin()
        CaptionObj.showAll()
    }

    private fun updateView() {
        setSceneView(
            SceneView.AccompanyPlaceList(
                page,
                accompanyContents.placeList.toList(),
                { index, page -> onPlaceInfoItem(index, page) },
                { newPage -> onIndicator(newPage) },
                { offsetPage -> onDragEnd(offsetPage) }
            )
        )
    }

    override suspend fun onResultJob(coroutineScope: CoroutineScope) {
        updateView()
        addIdleJob(coroutineScope) {
            sendResult(Result.Idle)
        }
        addNavigationCaptionJob(coroutineScope) {
            sendResult(Result.Back)
        }
    }

    private fun onPlaceInfoItem(index: Int, page: Int) {
        if (accompanyContents.placeList[index].page != null) {
            // If taskCoroutineScope is null, the tap sends no result.
            taskCoroutineScope?.launch {
                sendResult(Result.PlaceInfoScene(index, page))
            }
        } else {
            taskCoroutineScope?.launch {
                sendResult(Result.PlaceInfoPopup(index, page))
            }
        }
    }

    private fun onIndicator(newPage: Int) {
        page = newPage
        updateView()
    }

    private fun onDragEnd(offsetPage: Int){
        if (offsetPage < 0) {
            // A negative offset moves back one page but never below page 0.
            if (page-1 >= 0) {
                page--
                updateView()
            }
        } else if (offsetPage > 0) {
            // Number of pages needed to show all places, COUNT per page
            val pageCount = (accompanyContents.placeList.size - 1) / COUNT + 1
            // Example: 25 places give (24 / 12) + 1 = 3 pages, so page 2 cannot advance further.
            if (page+1 < pageCount) {
                page++
                updateView()
            }
        }
    }

    sealed class Result {
        data object Back : Result()
        class PlaceInfoScene(val index: Int, val page: Int) : Result()
        class PlaceInfoPopup(val index: Int, val page: Int) : Result()
        data object Idle : Result()
    }
}
