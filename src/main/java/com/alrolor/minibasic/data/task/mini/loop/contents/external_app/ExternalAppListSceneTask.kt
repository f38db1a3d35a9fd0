/*
 * Shows the external app list and waits for the first of four results: an app picked by index,
 * back or home from the navigation caption, or idle. onBegin shows all captions before the result
 * jobs start.
 */
package com.alrolor.minibasic.data.task.mini.loop.contents.external_app

import com.alrolor.minibasic.data.caption.CaptionObj
import com.alrolor.minibasic.data.caption.NavigationCaption
import com.alrolor.minibasic.data.contents.ExternalAppContents
import com.alrolor.minibasic.data.task.ReceiveSceneTask
import com.alrolor.minibasic.data.task.TaskManager
import com.alrolor.minibasic.view.layer1_scene.SceneView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ExternalAppListSceneTask(private val externalAppContents: ExternalAppContents)
    : ReceiveSceneTask<ExternalAppListSceneTask.Result>() {
    sealed class Result {
        /**
         * Carries the index that the list view reports for the tapped app.
         */
        class ExternalApp(val externalAppIndex: Int): Result()
        data object Back: Result()
        data object Home: Result()
        data object Idle: Result()
    }
    override fun onBegin() {
        super.onBegin()
        CaptionObj.showAll()
    }
    override suspend fun onResultJob(jobScope: CoroutineScope) {
        updateView()
        addIdleJob(jobScope) { sendResult(Result.Idle) }
        // Only BACK and HOME map to results; any other caption result leaves the task waiting.
        addNavigationCaptionJob(jobScope) { result ->
            when(result) {
                NavigationCaption.Result.BACK -> sendResult(Result.Back)
                NavigationCaption.Result.HOME -> sendResult(Result.Home)
                else -> {}
            }
        }
    }
    fun updateView() {
        setSceneView(SceneView.ExternalAppList(externalAppContents, ::onExternalAppIndex))
    }
    private fun onExternalAppIndex(externalAppIndex: Int) {
        // The picked index goes out unchanged, and if the task scope is null the pick is dropped.
        TaskManager.taskCoroutineScope?.launch {  sendResult(Result.ExternalApp(externalAppIndex)) }
    }
}
