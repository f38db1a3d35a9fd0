/*
 * Shows the icon info list and waits for a tapped icon index, idle, back or home. Captions are
 * shown before the view is set and the jobs are added. receiveResult returns whatever result
 * arrives.
 */
package com.alrolor.minibasic.data.scene.task.contents.icon_info

import com.alrolor.minibasic.data.CaptionObj
import com.alrolor.minibasic.data.contents.IconInfoContents
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.ResultSceneTask
import com.alrolor.minibasic.data.scene.task.addIdleJob
import com.alrolor.minibasic.data.scene.task.addNavigationCaptionTapJob
import com.alrolor.minibasic.view.layer1_scene.SceneView

class IconInfoListSceneTask(
    private val iconInfoContents: IconInfoContents
): ResultSceneTask<IconInfoListSceneTask.Result>() {
    sealed class Result {
        class IconInfo(val index: Int) : Result()
        data object Idle : Result()
        data object Back : Result()
        data object Home : Result()
    }

    suspend operator fun invoke(sceneManager: SceneManager): Result {
        CaptionObj.showAll()
        updateView(sceneManager)

        // An idle timeout ends the scene with Idle.
        addIdleJob { sendResult(Result.Idle) }

        // Only BACK and HOME end this scene; any other caption is ignored.
        addNavigationCaptionTapJob({ sendLaunchResult(Result.Back) }, { sendLaunchResult(Result.Home) })

        return receiveResult(sceneManager)
    }

    private fun updateView(sceneManager: SceneManager) {
        // The lambda passes on the index from ImageNameListScreen unchanged, so it matches the
        // position in iconInfoContents.iconInfoList.
        setSceneView(sceneManager, SceneView.IconInfoList(iconInfoContents) { onIconInfo(it) })
    }

    private fun onIconInfo(index: Int) {
        sendLaunchResult(Result.IconInfo(index))
    }
}
