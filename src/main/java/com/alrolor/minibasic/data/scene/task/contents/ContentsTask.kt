/*
 * Runs the contents menu as a loop of scenes. invoke keeps a ContentsId that says what to show
 * next, starting at Home. Each pass does one of these: shows the home scene, runs the remote
 * control task, unwraps a Back, or hands a ContentsTask index to the run method for accompany,
 * menu info, icon info, docent or external app contents. Each run method drives its own scene
 * tasks through the shared SceneManager and returns the next ContentsId, so all navigation goes
 * back through the invoke loop. The loop ends only on ModeChange, LowBattery or Idle, which map to
 * the matching Result.
 */
package com.alrolor.minibasic.data.scene.task.contents

import android.content.Intent

import com.alrolor.minibasic.data.ApplicationObj
import com.alrolor.minibasic.data.contents.AccompanyContents
import com.alrolor.minibasic.data.contents.ContentsManager
import com.alrolor.minibasic.data.contents.DocentContents
import com.alrolor.minibasic.data.contents.ExternalAppContents
import com.alrolor.minibasic.data.contents.IconInfoContents
import com.alrolor.minibasic.data.contents.MenuInfoContents
import com.alrolor.minibasic.data.mode.ModeObj
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.contents.accompany.AccompanyCompleteSceneTask
import com.alrolor.minibasic.data.scene.task.contents.accompany.AccompanyPlaceInfoSceneTask
import com.alrolor.minibasic.data.scene.task.contents.accompany.AccompanyPlaceListSceneTask
import com.alrolor.minibasic.data.scene.task.contents.accompany.AccompanyStartMoveScenePopupTask
import com.alrolor.minibasic.data.scene.task.contents.accompany.move.GuideMoveTask
import com.alrolor.minibasic.data.scene.task.contents.docent.DocentListSceneTask
import com.alrolor.minibasic.data.scene.task.contents.docent.DocentPointSceneTask
import com.alrolor.minibasic.data.scene.task.contents.external_app.ExternalAppListSceneTask
import com.alrolor.minibasic.data.scene.task.contents.icon_info.IconInfoListSceneTask
import com.alrolor.minibasic.data.scene.task.contents.icon_info.IconInfoSceneTaskSimple
import com.alrolor.minibasic.data.scene.task.contents.menu_info.MenuInfoListSceneTask
import com.alrolor.minibasic.data.scene.task.remote.RemoteControlTask

/**
 * 컨텐츠 Task
 *
 * - 컨텐츠 목록 (예 : 동행, 메뉴 안내, 아이콘 안내, 도슨트, 외부 앱)을 표시한다.
 * - 컨텐츠를 실행하면 각각의 scene 이 실행될 수 있도록 한다.
 *
 * Flow 는 아래와 같다
 * 컨텐츠 목록이 표시된다. >> 사용자가 선택한 컨텐츠에 따라 동작이 수행된다 >>
 * 결과에따라 Idle, mode 변경 또는 저전력 결과로 종료된다.
 */

class ContentsTask(val mode: ModeObj.Mode) {

    /**
     * Outcome handed to the caller of invoke; each case mirrors the ContentsId that ended the
     * loop, and ModeChange carries the mode to switch to.
     */
    sealed class Result {
        data object Idle : Result()
        class ModeChange(val mode: ModeObj.Mode) : Result()
        data object LowBattery : Result()
    }

    /**
     * Navigation state of the invoke loop. In this file ModeChange, LowBattery and
     * RemoteControlTask come only from the home scene; the run methods return Home, Back, Idle or
     * the ContentsTask they were started with.
     */
    sealed class ContentsId {
        /**
         * index selects an entry of ContentsManager.contentsList.
         */
        data class ContentsTask(val index: Int) : ContentsId()
        data object Home : ContentsId()
        /**
         * invoke replaces this with backContentsId on the next pass; every Back built in this file
         * wraps Home.
         */
        data class Back(val backContentsId: ContentsId) : ContentsId()
        data class ModeChange(val mode: ModeObj.Mode) : ContentsId()
        data object Idle : ContentsId()
        data object LowBattery : ContentsId()
        data object RemoteControlTask : ContentsId()
    }

    /**
     * Shows the accompany place list and loops until a scene asks to leave. page keeps the list
     * page reported by the last scene, so going back to the list reopens it there. page starts at
     * 0 on each call, so returning currentContentsId makes invoke restart this content from the
     * first page.
     */
    private suspend fun runAccompanyContents(
        sceneManager: SceneManager,
        accompanyContents: AccompanyContents,
        currentContentsId: ContentsId
    ): ContentsId {
        var page = 0
        while (true) {
            val result = AccompanyPlaceListSceneTask(accompanyContents, page).invoke(sceneManager)
            when (result) {
                is AccompanyPlaceListSceneTask.Result.Back -> {
                    // Back and Home from the list both lead to the home scene through Back(Home).
                    return ContentsId.Back(ContentsId.Home)
                }

                is AccompanyPlaceListSceneTask.Result.Home -> {
                    return ContentsId.Back(ContentsId.Home)
                }

                is AccompanyPlaceListSceneTask.Result.Idle -> {
                    return ContentsId.Idle
                }

                is AccompanyPlaceListSceneTask.Result.PlaceInfoScene -> {
                    page = result.page
                    // result.index is used directly as a position in placeList.
                    val placeInfoItem = accompanyContents.placeList[result.index]
                    // Falls back to the place name when poi or ttsName is empty, e.g. poi "" with
                    // name X gives destPoi X, so destPoi is empty only when both poi and name are
                    // empty.
                    val destPoi = placeInfoItem.poi.takeIf { it.isNotEmpty() } ?: placeInfoItem.name
                    val destTtsName =
                        placeInfoItem.ttsName.takeIf { it.isNotEmpty() } ?: placeInfoItem.name
                    val infoResult =
                        AccompanyPlaceInfoSceneTask(accompanyContents, result.index).invoke(
                            sceneManager
                        )
                    when (infoResult) {
                        is AccompanyPlaceInfoSceneTask.Result.Guide -> {
                            // With an empty destPoi nothing moves and the next loop pass reopens
                            // the list at result.page.
                            if (destPoi.isNotEmpty()) {
                                val moveResult = GuideMoveTask(
                                    placeInfoItem.name,
                                    destPoi,
                                    destTtsName,
                                    true,
                                    "다른 목적지 선택"
                                ).invoke(sceneManager)
                                when (moveResult) {
                                    GuideMoveTask.Result.OK -> {
                                        page = result.page
                                        val completeResult =
                                            AccompanyCompleteSceneTask(placeInfoItem).invoke(
                                                sceneManager
                                            )
                                        // REUSE returns this content's own id, so invoke calls
                                        // this method again and the list restarts at page 0; IDLE
                                        // ends the contents loop.
                                        return when (completeResult) {
                                            AccompanyCompleteSceneTask.Result.REUSE -> currentContentsId

                                            AccompanyCompleteSceneTask.Result.IDLE -> ContentsId.Idle
                                        }
                                    }

                                    // Falls through to the next loop pass, which shows the list
                                    // again at the saved page.
                                    GuideMoveTask.Result.ANOTHER -> {
                                        page = result.page
                                    }

                                    GuideMoveTask.Result.ABORT -> {
                                        // Restarts this content from page 0 instead of going back
                                        // to the home scene.
                                        return currentContentsId
                                    }
                                }
                            }
                        }

                        is AccompanyPlaceInfoSceneTask.Result.Back -> {
                            // Back from the info scene returns to the list, not to home.
                            page = result.page
                        }

                        is AccompanyPlaceInfoSceneTask.Result.Idle -> {
                            return ContentsId.Idle
                        }

                        is AccompanyPlaceInfoSceneTask.Result.Home -> {
                            // Goes to Home without the Back wrapper used for the list scene's
                            // Home; invoke ends up at the home scene either way.
                            return ContentsId.Home
                        }
                    }
                }

                is AccompanyPlaceListSceneTask.Result.PlaceInfoPopup -> {
                    // Popup path: skips the info scene and asks for confirmation before moving.
                    val placeInfoItem = accompanyContents.placeList[result.index]
                    val destPoi = placeInfoItem.poi.takeIf { it.isNotEmpty() } ?: placeInfoItem.name
                    page = result.page
                    // Both poi and name are empty, so there is nothing to move to and this content
                    // restarts.
                    if (destPoi.isEmpty()) {
                        return currentContentsId
                    }
                    val startMoveScene =
                        AccompanyStartMoveScenePopupTask(placeInfoItem.name).invoke(sceneManager)
                    when (startMoveScene) {
                        AccompanyStartMoveScenePopupTask.Result.YES -> {
                            // The raw ttsName is passed; the navigation start scene speaks the
                            // name when it is empty.
                            val moveResult = GuideMoveTask(
                                placeInfoItem.name,
                                destPoi,
                                placeInfoItem.ttsName,
                                true,
                                "다른 목적지 선택"
                            ).invoke(sceneManager)
                            when (moveResult) {
                                GuideMoveTask.Result.OK -> {
                                    page = result.page
                                    val completeResult =
                                        AccompanyCompleteSceneTask(placeInfoItem).invoke(
                                            sceneManager
                                        )
                                    return when (completeResult) {
                                        AccompanyCompleteSceneTask.Result.REUSE -> currentContentsId

                                        AccompanyCompleteSceneTask.Result.IDLE -> ContentsId.Idle
                                    }
                                }

                                GuideMoveTask.Result.ANOTHER -> {
                                    page = result.page
                                }

                                GuideMoveTask.Result.ABORT -> {
                                    return currentContentsId
                                }
                            }
                        }

                        else -> {
                            // Any answer other than YES returns to the list at the saved page.
                            page = result.page
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs a single scene with no loop; Back goes to home through Back(Home), which invoke handles
     * the same way as Home.
     */
    private suspend fun runMenuInfoContents(
        sceneManager: SceneManager,
        menuInfoContents: MenuInfoContents,
        currentContentsId: ContentsId
    ): ContentsId {
        return when (MenuInfoListSceneTask(menuInfoContents).invoke(sceneManager)) {
            MenuInfoListSceneTask.Result.HOME -> ContentsId.Home
            MenuInfoListSceneTask.Result.BACK -> ContentsId.Back(ContentsId.Home)
            MenuInfoListSceneTask.Result.IDLE -> ContentsId.Idle
        }
    }

    /**
     * Loops between the list and detail scenes. A detail result other than HOME or IDLE shows the
     * list again, and list Back and Home both return Home.
     */
    private suspend fun runIconInfoContents(
        sceneManager: SceneManager,
        iconInfoContents: IconInfoContents,
        currentContentsId: ContentsId
    ): ContentsId {
        while (true) {
            val iconInfoSceneResult =
                IconInfoListSceneTask(iconInfoContents).invoke(sceneManager)
            if (iconInfoSceneResult is IconInfoListSceneTask.Result.IconInfo) {
                val detailResult =
                    IconInfoSceneTaskSimple(iconInfoContents, iconInfoSceneResult.index).invoke(
                        sceneManager
                    )
                when (detailResult) {
                    IconInfoSceneTaskSimple.Result.HOME -> return ContentsId.Home
                    IconInfoSceneTaskSimple.Result.IDLE -> return ContentsId.Idle
                    else -> {}
                }
            } else if (iconInfoSceneResult is IconInfoListSceneTask.Result.Back ||
                iconInfoSceneResult is IconInfoListSceneTask.Result.Home
            ) {
                return ContentsId.Home
            } else if (iconInfoSceneResult is IconInfoListSceneTask.Result.Idle) {
                return ContentsId.Idle
            }
        }
    }

    /**
     * Runs a docent tour. The list scene picks a docent and a starting point, and moveLoop guides
     * through that docent's points in order. When the tour stops, the list is shown again with the
     * current docent index. Only Back, Home or Idle from the list, or IDLE from a point scene,
     * leave the method.
     */
    private suspend fun runDocentContents(
        sceneManager: SceneManager,
        docentContents: DocentContents,
        currentContentsId: ContentsId
    ): ContentsId {
        // These stay unassigned until the Docent branch; every other list result returns, so both
        // are set before moveLoop reads them.
        var selDocentIndex: Int
        var selPointIndex: Int

        // The first list opens with 0 as its index; later lists pass selDocentIndex.
        var listResult =
            DocentListSceneTask(docentContents, 0).invoke(sceneManager)

        selLoop@ while (true) {
            when (listResult) {
                is DocentListSceneTask.Result.Back -> return ContentsId.Home
                is DocentListSceneTask.Result.Home -> return ContentsId.Home
                is DocentListSceneTask.Result.Docent -> {
                    selDocentIndex = listResult.docentIndex
                    selPointIndex = listResult.pointIndex
                }

                is DocentListSceneTask.Result.Idle -> return ContentsId.Idle
            }

            // 도슨트 진행 루프
            moveLoop@ while (true) {
                val docent = docentContents.docentList[selDocentIndex]
                val point = docent.pointList[selPointIndex]
                // nextPoint is null on the last point, e.g. with three points and selPointIndex 2
                // the check 3 < 3 fails.
                val nextPoint = if (selPointIndex + 1 < docent.pointList.size) {
                    docent.pointList[selPointIndex + 1]
                } else null

                // On the last point the fourth argument is false, and the sixth is the fixed
                // last-destination text instead of a next point name.
                val moveResult = GuideMoveTask(
                    point.name,
                    point.poi,
                    point.ttsName,
                    nextPoint != null,
                    "다음 목적지 이동",
                    nextPoint?.name ?: "마지막 목적지입니다."
                ).invoke(sceneManager)

                when (moveResult) {
                    GuideMoveTask.Result.OK -> {
                        // The point scene runs only after a completed move.
                        when (DocentPointSceneTask(point).invoke(sceneManager)) {
                            DocentPointSceneTask.Result.CANCEL -> break@moveLoop
                            DocentPointSceneTask.Result.IDLE -> return ContentsId.Idle
                            DocentPointSceneTask.Result.OK -> {
                                // OK moves on to the next point, or ends the tour after the last
                                // one.
                                if (selPointIndex + 1 < docent.pointList.size) {
                                    selPointIndex += 1
                                    continue@moveLoop
                                } else {
                                    break@moveLoop
                                }
                            }
                        }
                    }

                    // ANOTHER skips the point scene and moves on to the next point, ending the
                    // tour after the last one.
                    GuideMoveTask.Result.ANOTHER -> {
                        if (selPointIndex + 1 < docent.pointList.size) {
                            selPointIndex += 1
                            continue@moveLoop
                        } else {
                            break@moveLoop
                        }
                    }

                    // ABORT ends the tour and reopens the docent list.
                    GuideMoveTask.Result.ABORT -> {
                        break@moveLoop
                    }
                }
            }

            // 도슨트 목록으로 복귀
            listResult = DocentListSceneTask(docentContents, selDocentIndex).invoke(sceneManager)
        }
    }

    /**
     * Shows the external app list and launches the chosen app. After each launch attempt, whether
     * it worked or not, the loop shows the list again, so only Back, Home or Idle leave.
     */
    private suspend fun runExternalAppContents(
        sceneManager: SceneManager,
        externalAppContents: ExternalAppContents,
        currentContentsId: ContentsId
    ): ContentsId {
        while (true) {
            val res = ExternalAppListSceneTask(externalAppContents).invoke(sceneManager)
            when (res) {
                is ExternalAppListSceneTask.Result.Back, is ExternalAppListSceneTask.Result.Home -> {
                    return ContentsId.Home
                }

                is ExternalAppListSceneTask.Result.Idle -> {
                    return ContentsId.Idle
                }

                is ExternalAppListSceneTask.Result.ExternalApp -> {
                    val externalApp =
                        externalAppContents.externalAppList[res.externalAppIndex]
                    // getLaunchIntentForPackage returns null when the package is not installed or
                    // has no launcher activity; then nothing is started.
                    val intent =
                        ApplicationObj.application.packageManager.getLaunchIntentForPackage(externalApp.packageName)
                    if (intent != null) {
                        try {
                            // FLAG_ACTIVITY_NEW_TASK starts the app in its own task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            ApplicationObj.mainApp.startActivity(intent)
                            // Bound only after startActivity returns; if startActivity throws, the
                            // service is not bound and the exception is only printed.
                            ApplicationObj.mainApp.bindOverlayButtonService()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    /**
     * Entry point; loops on currentContentsId until it becomes ModeChange, LowBattery or Idle.
     * Each pass handles one state: it returns, rewrites the state and continues, or runs one
     * content.
     */
    suspend fun invoke(sceneManager: SceneManager): Result {
        // Called once per invoke, before the first home scene.
        ContentsHomeSceneTask.resetListState()

        var currentContentsId: ContentsId = ContentsId.Home
        while (true) {
            if (currentContentsId is ContentsId.ModeChange) {
                return Result.ModeChange(currentContentsId.mode)
            } else if (currentContentsId is ContentsId.LowBattery) {
                return Result.LowBattery
            } else if (currentContentsId is ContentsId.Idle) {
                return Result.Idle
            } else if (currentContentsId is ContentsId.RemoteControlTask) {
                // Whatever the remote control task's outcome, the home scene is shown next.
                RemoteControlTask().invoke(sceneManager)
                currentContentsId = ContentsId.Home
                continue
            } else if (currentContentsId is ContentsId.Back) {
                // Back(Home) takes one extra pass: this pass unwraps it, and the next one shows
                // the home scene.
                currentContentsId = currentContentsId.backContentsId
                continue
            } else if (currentContentsId is ContentsId.Home) {
                currentContentsId = ContentsHomeSceneTask(mode).invoke(sceneManager)
                continue
            }

            // Only ContentsTask reaches here, because every other ContentsId returns or continues
            // above, so the cast holds. Its index came from the home scene and is used directly.
            val contents =
                ContentsManager.contentsList[(currentContentsId as ContentsId.ContentsTask).index]
            // Each run method gets its own id so it can return it to be started again.
            currentContentsId = when (contents) {
                is AccompanyContents -> runAccompanyContents(
                    sceneManager,
                    contents,
                    currentContentsId
                )

                is MenuInfoContents -> runMenuInfoContents(
                    sceneManager,
                    contents,
                    currentContentsId
                )

                is IconInfoContents -> runIconInfoContents(
                    sceneManager,
                    contents,
                    currentContentsId
                )

                is DocentContents -> runDocentContents(
                    sceneManager,
                    contents,
                    currentContentsId
                )

                is ExternalAppContents -> runExternalAppContents(
                    sceneManager,
                    contents,
                    currentContentsId
                )
            }
        }
    }
}
