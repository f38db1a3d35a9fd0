package com.alrolor.minibasic.data.scene.task

import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.view.layer1_scene.ScenePopupView
import com.alrolor.minibasic.view.layer1_scene.SceneView

/**
 * Overridable so a task can wrap or replace how its views reach the scene manager.
 */
open class SceneTask {
    open fun setSceneView(sceneManager: SceneManager,sceneView: SceneView) {
        sceneManager.setSceneView(sceneView)
    }

    open fun setScenePopupView(sceneManager: SceneManager,scenePopupView: ScenePopupView) {
        sceneManager.setScenePopupView(scenePopupView)
    }
}
