/*
 * Shows the external app list and waits for one of four outcomes: a tapped app index, back, home
 * or idle. Captions are shown and the view is set before the idle and caption-tap jobs start.
 * receiveResult then returns whatever result the view callback or those jobs send.
 */
package com.alrolor.minibasic.data.scene.task.contents.external_app

import com.alrolor.minibasic.data.CaptionObj
import com.alrolor.minibasic.data.contents.ExternalAppContents
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.ResultSceneTask
import com.alrolor.minibasic.data.scene.task.addIdleJob
import com.alrolor.minibasic.data.scene.task.addNavigationCaptionTapJob
import com.alrolor.minibasic.view.layer1_scene.SceneView

class ExternalAppListSceneTask(private val externalAppContents: ExternalAppContents)
    : ResultSceneTask<ExternalAppListSceneTask.Result>() {
    sealed class Result {
        class ExternalApp(val externalAppIndex: Int): Result()
        data object Back: Result()
        data object Home: Result()
        data object Idle: Result()
    }

    suspend operator fun invoke(sceneManager: SceneManager): Result {
        // Captions are shown first, so navigation buttons exist before the caption job listens.
        CaptionObj.showAll()
        updateView(sceneManager)
        // When the shared idle check fires, the scene ends with Idle.
        addIdleJob { sendResult(Result.Idle) }
        // Only BACK and HOME end the task; any other caption is ignored.
        addNavigationCaptionTapJob({ sendLaunchResult(Result.Back) }, { sendLaunchResult(Result.Home) })
        return receiveResult(sceneManager)
    }

    private fun updateView(sceneManager: SceneManager) {
        setSceneView(sceneManager, SceneView.ExternalAppList(externalAppContents, ::onExternalAppIndex))
    }

    /**
     * The screen maps externalAppList in order, so the index, e.g. 2 for the third box, is also
     * the app's position in externalAppContents.externalAppList.
     */
    private fun onExternalAppIndex(externalAppIndex: Int) {
        sendLaunchResult(Result.ExternalApp(externalAppIndex))
    }
}
