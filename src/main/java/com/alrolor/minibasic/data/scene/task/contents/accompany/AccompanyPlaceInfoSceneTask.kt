/*
 * Runs the place-info scene. It shows all captions, publishes a SceneView built from the chosen
 * place and registers idle and navigation-caption handlers. It then suspends until one of them, or
 * the start button, delivers a Result. From that result the caller learns whether to go idle, back
 * or home, or to start guiding to this place index.
 */
package com.alrolor.minibasic.data.scene.task.contents.accompany

import com.alrolor.minibasic.data.CaptionObj
import com.alrolor.minibasic.data.contents.AccompanyContents
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.ResultSceneTask
import com.alrolor.minibasic.data.scene.task.addIdleJob
import com.alrolor.minibasic.data.scene.task.addNavigationCaptionTapJob
import com.alrolor.minibasic.view.layer1_scene.SceneView

class AccompanyPlaceInfoSceneTask(
    private val accompanyContents: AccompanyContents,
    private val placeInfoItemIndex: Int
) : ResultSceneTask<AccompanyPlaceInfoSceneTask.Result>() {

    sealed class Result{
        data object Idle : Result()
        data object Back : Result()
        data object Home : Result()
        class Guide(val index: Int): Result()
    }

    suspend operator fun invoke(sceneManager: SceneManager): Result {
        CaptionObj.showAll()
        updateView(sceneManager)
        addIdleJob { sendResult(Result.Idle) }
        addNavigationCaptionTapJob({ sendLaunchResult(Result.Back) }, { sendLaunchResult(Result.Home) })
        return receiveResult(sceneManager)
    }

    private fun updateView(sceneManager: SceneManager){
        // placeInfoItemIndex must lie within placeList or this lookup throws. A place without a
        // page shows an empty title, description and image name.
        val placeInfo = accompanyContents.placeList[placeInfoItemIndex]
        val sceneView = SceneView.AccompanyPlaceInfo(
            placeInfo.name,
            placeInfo.page?.title ?: "",
            placeInfo.page?.desc ?: "",
            placeInfo.page?.image ?: "",
            ::onStart
        )
        sceneManager.setSceneView(sceneView)
    }

    private fun onStart(){
        // Guide carries the same index the task was built with, so the caller knows which place to
        // guide to.
        sendLaunchResult(Result.Guide(placeInfoItemIndex))
    }
}
