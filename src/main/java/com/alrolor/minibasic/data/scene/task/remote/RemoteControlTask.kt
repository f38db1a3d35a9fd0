/*
 * Runs one remotely requested guided move. It reads the pending accompany and place names from
 * RemoteEventManager, clears them, finds the matching place among the loaded AccompanyContents,
 * and drives GuideMoveTask toward it. On arrival it runs AccompanyCompleteSceneTask and passes its
 * IDLE or REUSE on as this task's result.
 */
package com.alrolor.minibasic.data.scene.task.remote

import com.alrolor.minibasic.data.contents.AccompanyContents
import com.alrolor.minibasic.data.contents.ContentsManager
import com.alrolor.minibasic.data.remote.RemoteEventManager
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.contents.accompany.AccompanyCompleteSceneTask
import com.alrolor.minibasic.data.scene.task.contents.accompany.move.GuideMoveTask

class RemoteControlTask {

    enum class Result {
        IDLE,
        REUSE,
        ABORT
    }

    suspend operator fun invoke(sceneManager: SceneManager): Result {
        val accompanyName = RemoteEventManager.accompanyName
        val placeName = RemoteEventManager.placeName
        // The names are copied into locals before clearMove is called, so the lookup below uses
        // the values read before clearing.
        RemoteEventManager.clearMove()

        var place: AccompanyContents.Place? = null
        // forEach does not stop at a match, so if several AccompanyContents share the name, the
        // place from the last one that has it wins.
        ContentsManager.contentsList.forEach {
            if (it is AccompanyContents && it.name == accompanyName) {
                it.placeList.firstOrNull { p -> p.name == placeName }?.let { p ->
                    place = p
                }
            }
        }

        place?.let {
            val result = GuideMoveTask(
                destName = "원격: ${it.name}",
                poi = it.poi,
                ttsDestName = it.ttsName,
                isAnother = false,
                anotherMsg = "다른 목적지 선택"
            ).invoke(sceneManager)
            return when (result) {
                GuideMoveTask.Result.OK -> {
                    when (AccompanyCompleteSceneTask(it).invoke(sceneManager)) {
                        AccompanyCompleteSceneTask.Result.IDLE -> Result.IDLE
                        AccompanyCompleteSceneTask.Result.REUSE -> Result.REUSE
                    }
                }

                // ANOTHER gives the same ABORT as an aborted move.
                GuideMoveTask.Result.ANOTHER -> Result.ABORT
                GuideMoveTask.Result.ABORT -> Result.ABORT
            }
        }

        // Reached only when no contents entry and place name matched, for example when either name
        // is null or unknown.
        return Result.ABORT
    }
}
