/*
 * Runs the contents part of a mode: it shows a home scene, opens the contents item picked there,
 * and passes it to a sub-flow chosen by the item's runtime type. Each sub-flow runs one scene task
 * at a time and matches its result. It then either loops back to a list scene, starts the next
 * task, or returns. Sub-flows return true when a scene reported Idle and false for back, home,
 * abort or reuse. onRun itself ends only when the home scene reports Idle or a mode change.
 */
package com.alrolor.minibasic.data.task.mini.loop.contents

import android.content.Intent

import com.alrolor.minibasic.data.contents.AccompanyContents
import com.alrolor.minibasic.data.contents.ContentsManager
import com.alrolor.minibasic.data.contents.DocentContents
import com.alrolor.minibasic.data.contents.ExternalAppContents
import com.alrolor.minibasic.data.contents.IconInfoContents
import com.alrolor.minibasic.data.contents.MenuInfoContents
import com.alrolor.minibasic.data.mode.ModeManager
import com.alrolor.minibasic.data.task.Task
import com.alrolor.minibasic.data.task.TaskManager
import com.alrolor.minibasic.data.task.YesOrNoPopupTask
import com.alrolor.minibasic.data.task.mini.loop.contents.accompany.AccompanyCompleteSceneTask
import com.alrolor.minibasic.data.task.mini.loop.contents.accompany.AccompanyPlaceInfoSceneTask
import com.alrolor.minibasic.data.task.mini.loop.contents.accompany.AccompanyPlaceListSceneTask
import com.alrolor.minibasic.data.task.mini.loop.contents.accompany.AccompanyStartMovePopupTask
import com.alrolor.minibasic.data.task.mini.loop.contents.accompany.move.GuideMoveTask
import com.alrolor.minibasic.data.task.mini.loop.contents.docent.DocentListSceneTask
import com.alrolor.minibasic.data.task.mini.loop.contents.docent.DocentPointSceneTask
import com.alrolor.minibasic.data.task.mini.loop.contents.external_app.ExternalAppListSceneTask
import com.alrolor.minibasic.data.task.mini.loop.contents.icon_info.IconInfoListSceneTask
import com.alrolor.minibasic.data.task.mini.loop.contents.icon_info.IconInfoSceneTaskSimple
import com.alrolor.minibasic.data.task.mini.loop.contents.menu_info.MenuInfoListSceneTask
import com.alrolor.minibasic.data.task.mini.loop.remote.RemoteControlTask

/**
 * Task that owns the contents loop for one mode; the mode is handed unchanged to every
 * ContentsHomeSceneTask it creates.
 */
class ContentsTask(
    val mode: ModeManager.Mode
) : Task() {
    /**
     * Outcome of onRun: Idle, or ModeChange carrying the mode taken from the home scene's result.
     */
    sealed class Result {
        data object Idle : Result()
        class ModeChange(val mode: ModeManager.Mode) : Result()
    }

    /**
     * Place-list flow. The list scene is recreated on every pass with the last page seen, so
     * coming back from a detail, a declined popup or an ANOTHER result reopens the same page.
     * Returns true only on Idle from a scene or IDLE from the completion scene.
     */
    private suspend fun runAccompanyContents(contents: AccompanyContents): Boolean {
        // Starts at page 0 and is overwritten with result.page as soon as a place is picked,
        // before any later step can loop back.
        var selPlaceListPage = 0

        while (true) {
            val placeListSceneTask = AccompanyPlaceListSceneTask(contents, selPlaceListPage)
            when (val result = placeListSceneTask.run()) {
                AccompanyPlaceListSceneTask.Result.Back -> {
                    return false
                }

                AccompanyPlaceListSceneTask.Result.Idle -> {
                    return true
                }

                is AccompanyPlaceListSceneTask.Result.PlaceInfoScene -> {
                    selPlaceListPage = result.page
                    // result.index indexes placeList directly with no bounds check, so the list
                    // scene must report a valid index.
                    val item = contents.placeList[result.index]
                    // Fall back to the place name when no POI / TTS name is set
                    var poi = item.poi
                    if (poi.isEmpty()) {
                        poi = item.name
                    }
                    var ttsName = item.ttsName
                    if (ttsName.isEmpty()) {
                        ttsName = item.name
                    }

                    // Detail scene for the same place; Back simply falls out of the when and the
                    // outer loop shows the list again.
                    val placeInfoSceneTask = AccompanyPlaceInfoSceneTask(contents, result.index)
                    when (val placeInfoRes = placeInfoSceneTask.run()) {
                        AccompanyPlaceInfoSceneTask.Result.Guide -> {
                            // Since poi already fell back to the name, this is false only when
                            // both poi and name are empty; then guiding is skipped and the list
                            // reopens.
                            if (poi.isNotEmpty()) {
                                val guideMoveTask =
                                    GuideMoveTask(
                                        item.name,
                                        poi,
                                        ttsName,
                                        true,
                                        "다른 목적지 선택"
                                    )
                                when (guideMoveTask.run()) {
                                    GuideMoveTask.Result.OK -> {
                                        val compSceneTask =
                                            AccompanyCompleteSceneTask(item)
                                        // After arrival, the completion scene decides the result:
                                        // REUSE ends the flow with false, IDLE with true.
                                        return when (compSceneTask.run()) {
                                            AccompanyCompleteSceneTask.Result.REUSE -> false
                                            AccompanyCompleteSceneTask.Result.IDLE -> true
                                        }
                                    }

                                    // Another destination was asked for; keep the page and let the
                                    // loop show the list again.
                                    GuideMoveTask.Result.ANOTHER -> {
                                        selPlaceListPage = result.page
                                    }

                                    GuideMoveTask.Result.ABORT -> {
                                        return false
                                    }
                                }
                            }
                        }

                        // No action: control reaches the end of the loop body and the list scene
                        // is rebuilt on the saved page.
                        AccompanyPlaceInfoSceneTask.Result.Back -> {
                        }

                        AccompanyPlaceInfoSceneTask.Result.Idle -> {
                            return true
                        }

                        // Home leaves the flow with false, the same value as Back on the list.
                        AccompanyPlaceInfoSceneTask.Result.Home -> {
                            return false
                        }
                    }
                }

                is AccompanyPlaceListSceneTask.Result.PlaceInfoPopup -> {
                    // Popup path: it skips the detail scene and asks a yes/no question before
                    // guiding.
                    selPlaceListPage = result.page
                    val item = contents.placeList[result.index]
                    var poi = item.poi
                    if (poi.isEmpty()) {
                        poi = item.name
                    }

                    // Unlike the detail-scene path, an empty poi and name ends the whole flow with
                    // false instead of reopening the list.
                    if (poi.isEmpty()) {
                        return false
                    }

                    val startMovePopupTask =
                        AccompanyStartMovePopupTask(item.name)
                    when (startMovePopupTask.run()) {
                        YesOrNoPopupTask.Result.YES -> {
                            // The inline takeIf applies the same fallback as ttsName in the
                            // detail-scene path: an empty ttsName becomes the place name.
                            val guideMoveTask =
                                GuideMoveTask(
                                    item.name,
                                    poi,
                                    item.ttsName.takeIf { it.isNotEmpty() } ?: item.name,
                                    true,
                                    "다른 목적지 선택"
                                )

                            when (guideMoveTask.run()) {
                                GuideMoveTask.Result.OK -> {
                                    val compSceneTask =
                                        AccompanyCompleteSceneTask(item)
                                    return when (compSceneTask.run()) {
                                        AccompanyCompleteSceneTask.Result.REUSE -> false
                                        AccompanyCompleteSceneTask.Result.IDLE -> true
                                    }
                                }

                                GuideMoveTask.Result.ANOTHER -> {
                                    selPlaceListPage = result.page
                                }

                                GuideMoveTask.Result.ABORT -> {
                                    return false
                                }
                            }
                        }

                        else -> {
                            // Any popup answer other than YES reopens the list on the same page.
                            selPlaceListPage = result.page
                        }
                    }
                }
            }
        }
    }

    /**
     * Single-scene flow: HOME and BACK both give false, and only IDLE gives true.
     */
    private suspend fun runMenuInfoContents(contents: MenuInfoContents): Boolean {
        val task = MenuInfoListSceneTask(contents)
        return when (task.run()) {
            MenuInfoListSceneTask.Result.HOME -> false
            MenuInfoListSceneTask.Result.BACK -> false
            MenuInfoListSceneTask.Result.IDLE -> true
        }
    }

    /**
     * The list result is kept in listRes so the loop can act on it. The list scene runs again only
     * after a detail scene returns something other than HOME or IDLE. No index is passed, so each
     * re-run list starts fresh.
     */
    private suspend fun runIconInfoContents(contents: IconInfoContents): Boolean {
        var listRes = IconInfoListSceneTask(contents).run()

        while (true) {
            when (listRes) {
                is IconInfoListSceneTask.Result.IconInfo -> {
                    val simpleIconTask = IconInfoSceneTaskSimple(contents, listRes.index)
                    when (simpleIconTask.run()) {
                        SimpleContentsSceneTask.Result.HOME -> {
                            return false
                        }

                        SimpleContentsSceneTask.Result.IDLE -> {
                            return true
                        }

                        else -> {
                            // For any other detail result, show the list again and handle its new
                            // result on the next pass.
                            listRes = IconInfoListSceneTask(contents).run()
                        }
                    }
                }

                is IconInfoListSceneTask.Result.Back -> {
                    return false
                }

                IconInfoListSceneTask.Result.Home -> {
                    return false
                }

                IconInfoListSceneTask.Result.Idle -> {
                    return true
                }
            }
        }
    }

    /**
     * Docent flow: pick a docent and a starting point, then guide through that docent's points one
     * after another. The docent list reopens on the last chosen docent when the tour ends.
     */
    private suspend fun runDocentContents(contents: DocentContents): Boolean {
        var selDocentIndex = 0

        while (true) {
            val docentListSceneTask = DocentListSceneTask(contents, selDocentIndex)
            when (val docentListRes = docentListSceneTask.run()) {
                DocentListSceneTask.Result.Back -> {
                    return false
                }

                DocentListSceneTask.Result.Home -> {
                    return false
                }

                DocentListSceneTask.Result.Idle -> {
                    return true
                }

                is DocentListSceneTask.Result.Docent -> {
                    // Remembered so the rebuilt DocentListSceneTask gets the same docent index.
                    selDocentIndex = docentListRes.docentIndex
                    val docent = contents.docentList[docentListRes.docentIndex]
                    // The tour starts at the point picked in the list, which must be a valid index
                    // into pointList.
                    var curIndex = docentListRes.pointIndex
                    var isBack = false

                    // Guide through the docent's points in order until done or cancelled
                    while (true) {
                        val curPoint = docent.pointList[curIndex]
                        var nextPoint: DocentContents.Point? = null
                        // On the last point there is no next one. For example, with 3 points and
                        // curIndex 2, 3 < 3 is false, so nextPoint stays null, hasNext is false
                        // and a fixed text replaces the next name.
                        if (curIndex + 1 < docent.pointList.size) {
                            nextPoint = docent.pointList[curIndex + 1]
                        }

                        val curPointName = curPoint.name
                        val curPointPoi = curPoint.poi
                        val curPointTtsName = curPoint.ttsName
                        val hasNext = nextPoint != null
                        val nextPointName = nextPoint?.name ?: "마지막 목적지입니다."

                        val guideMoveTask =
                            GuideMoveTask(
                                curPointName,
                                curPointPoi,
                                curPointTtsName,
                                hasNext,
                                "다음 목적지 이동",
                                nextPointName
                            )

                        // OK means the point was reached and its scene is shown. ANOTHER skips
                        // that scene and moves on. ABORT ends the tour.
                        when (guideMoveTask.run()) {
                            GuideMoveTask.Result.OK -> {
                                val pointTask = DocentPointSceneTask(curPoint)

                                // Results other than OK and CANCEL leave curIndex and isBack
                                // unchanged, so the same point is guided again on the next pass.
                                when (pointTask.run()) {
                                    DocentPointSceneTask.Result.OK -> {
                                        // Advance to the next point. After the last one, isBack
                                        // ends the tour, so a finished tour does not wrap around.
                                        if (curIndex + 1 < docent.pointList.size) {
                                            curIndex++
                                        } else {
                                            isBack = true
                                        }
                                    }

                                    DocentPointSceneTask.Result.CANCEL -> {
                                        isBack = true
                                    }

                                    else -> {}
                                }
                            }

                            GuideMoveTask.Result.ANOTHER -> {
                                // Same advance rule as after a point scene, without showing the
                                // current point's scene.
                                if (curIndex + 1 < docent.pointList.size) {
                                    curIndex++
                                } else {
                                    isBack = true
                                }
                            }

                            GuideMoveTask.Result.ABORT -> {
                                isBack = true
                            }
                        }

                        // Breaks only the point loop; the outer loop then rebuilds the docent list
                        // with selDocentIndex.
                        if (isBack) {
                            break
                        }
                    }
                }
            }
        }
    }

    /**
     * External-app list: picking an app launches it and then shows the list again. Only Back, Home
     * or Idle leave this flow.
     */
    private suspend fun runExternalAppContents(contents: ExternalAppContents): Boolean {
        while (true) {
            val task = ExternalAppListSceneTask(contents)
            val taskRes = task.run()
            when (taskRes) {
                ExternalAppListSceneTask.Result.Back -> {
                    return false
                }

                ExternalAppListSceneTask.Result.Home -> {
                    return false
                }

                ExternalAppListSceneTask.Result.Idle -> {
                    return true
                }

                is ExternalAppListSceneTask.Result.ExternalApp -> {
                    // externalAppIndex indexes externalAppList directly and must be in range.
                    val info = contents.externalAppList[taskRes.externalAppIndex]
                    // getLaunchIntentForPackage returns null when the package has no launchable
                    // activity. In that case nothing is started and the list reappears.
                    val intent = TaskManager.mainActivity.packageManager.getLaunchIntentForPackage(info.packageName)
                    if (intent != null) {
                        try {
                            // FLAG_ACTIVITY_NEW_TASK makes the app start in its own task rather
                            // than on top of this activity's task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            TaskManager.mainActivity.startActivity(intent)
                            // Runs only after startActivity has returned normally. An exception
                            // from any of the three calls is printed and swallowed, and the loop
                            // shows the list again.
                            TaskManager.mainActivity.bindOverlayButtonService()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    /**
     * Main loop: each pass shows the home scene and handles its result. Only Idle and ModeChange
     * return, so every sub-flow and the remote control task lead back to the home scene.
     */
    override suspend fun onRun(): Result {
        // Called once before the loop, not on each pass, so returning to the home scene from a
        // sub-flow does not repeat it.
        ContentsHomeSceneTask.resetListState()
        while (true) {
            val homeResult = ContentsHomeSceneTask(
                mode,
            ).run()
            when (homeResult) {
                is ContentsHomeSceneTask.Result.Contents -> {
                    // homeResult.index indexes ContentsManager.contentsList. Types not matched
                    // below fall to the empty else branch, and the home scene simply shows again.
                    when (val contents = ContentsManager.contentsList[homeResult.index]) {
                        is AccompanyContents -> {
                            // The Boolean returned by each sub-flow is not used here. Whatever it
                            // returns, the next pass shows the home scene.
                            runAccompanyContents(contents)
                        }

                        is MenuInfoContents -> {
                            runMenuInfoContents(contents)
                        }

                        is IconInfoContents -> {
                            runIconInfoContents(contents)
                        }

                        is DocentContents -> {
                            runDocentContents(contents)
                        }

                        is ExternalAppContents -> {
                            runExternalAppContents(contents)
                        }

                        else -> {
                        }
                    }
                }

                // Idle from the home scene is the only path that ends onRun with Result.Idle.
                ContentsHomeSceneTask.Result.Idle -> {
                    return Result.Idle
                }

                is ContentsHomeSceneTask.Result.ModeChange -> {
                    return Result.ModeChange(homeResult.mode)
                }

                is ContentsHomeSceneTask.Result.RemoteControlContents -> {
                    // The remote control task's result is not checked, and the home scene is shown
                    // again when it returns.
                    val remoteControlTask = RemoteControlTask()
                    remoteControlTask.run()
                }

                else -> {}
            }
        }
    }
}
