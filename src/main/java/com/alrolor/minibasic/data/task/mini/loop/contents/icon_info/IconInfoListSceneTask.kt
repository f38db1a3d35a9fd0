/*
 * Runs a scene that lists icon info and reports what the user does as a Result. On begin it shows
 * all captions, then the result job sets the IconInfoList view from the given contents and starts
 * idle and navigation-caption jobs. Tapping an item sends IconInfo with its index, the idle job
 * sends Idle, and the navigation captions send Back or Home.
 */
package com.alrolor.minibasic.data.task.mini.loop.contents.icon_info

import com.alrolor.minibasic.data.caption.CaptionObj
import com.alrolor.minibasic.data.caption.NavigationCaption
import com.alrolor.minibasic.data.contents.IconInfoContents
import com.alrolor.minibasic.data.task.ReceiveSceneTask
import com.alrolor.minibasic.view.layer1_scene.SceneView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class IconInfoListSceneTask(
    private val iconInfoContents: IconInfoContents
): ReceiveSceneTask<IconInfoListSceneTask.Result>() {
    sealed class Result {
        class IconInfo(val index: Int) : Result()
        data object Idle : Result()
        data object Back : Result()
        data object Home : Result()
    }

    override fun onBegin() {
        super.onBegin()

        CaptionObj.showAll()
    }

    override suspend fun onResultJob(coroutineScope: CoroutineScope) {
        updateView()

        addIdleJob(coroutineScope) {
            sendResult(Result.Idle)
        }

        // Only BACK and HOME produce a result; any other navigation caption result is ignored.
        addNavigationCaptionJob(coroutineScope) { result ->
            when (result) {
                NavigationCaption.Result.BACK -> sendResult(Result.Back)
                NavigationCaption.Result.HOME -> sendResult(Result.Home)
                else -> { }
            }
        }
    }

    private fun updateView() {
        setSceneView(SceneView.IconInfoList(iconInfoContents) { onIconInfo(it) })
    }

    /**
     * The view callback cannot suspend, so sendResult is launched in taskCoroutineScope; when that
     * scope is null the tap sends nothing.
     */
    private fun onIconInfo(index: Int) {
        taskCoroutineScope?.launch {
            sendResult(Result.IconInfo(index))
        }
    }
}
