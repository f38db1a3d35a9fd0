package com.alrolor.minibasic.data.scene

import com.alrolor.minibasic.data.ProcessObj
import com.alrolor.minibasic.data.scene.task.MainTask
import com.alrolor.minibasic.view.layer1_scene.ScenePopupView
import com.alrolor.minibasic.view.layer1_scene.SceneView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Holds what the scene layer shows (scene, popup, popup visibility) and runs the program's tasks.
 */
object SceneManager {
    /**
     * Null until init; isPause reads false until then.
     */
    private var processObj: ProcessObj? = null

    /**
     * Null until the first scene is set; SceneScreen receives that null.
     */
    private val sceneViewMsf = MutableStateFlow<SceneView?>(null)
    val sceneViewSf: StateFlow<SceneView?> = sceneViewMsf.asStateFlow()

    private val scenePopupViewMsf = MutableStateFlow<ScenePopupView?>(null)
    val scenePopupViewSf: StateFlow<ScenePopupView?> = scenePopupViewMsf.asStateFlow()

    private val isScenePopupShowMsf = MutableStateFlow(false)
    val isScenePopupShowSf: StateFlow<Boolean> = isScenePopupShowMsf.asStateFlow()

    /**
     * True while any pause cause of ProcessObj is set; counters do not advance then.
     */
    val isPause: Boolean
        get() = processObj?.pauseSf?.value == true

    /**
     * Runs the main task (init, then the mode loop); it does not return.
     */
    suspend fun init(coroutineScope: CoroutineScope, processObj: ProcessObj) {
        // Set before MainTask starts, so isPause reflects the real pause state from the first task
        // on.
        this.processObj = processObj
        MainTask(coroutineScope).invoke(this)
    }

    fun setSceneView(sceneView: SceneView) {
        // StateFlow drops a value equal to the current one, so setting an equal SceneView emits
        // nothing.
        sceneViewMsf.value = sceneView
    }

    fun setScenePopupView(scenePopupView: ScenePopupView) {
        scenePopupViewMsf.value = scenePopupView
    }

    /**
     * Visibility is separate from the popup view, so hiding keeps the last view set and showing
     * again reuses it.
     */
    fun setIsScenePopupShow(isScenePopupShow: Boolean) {
        isScenePopupShowMsf.value = isScenePopupShow
    }
}
