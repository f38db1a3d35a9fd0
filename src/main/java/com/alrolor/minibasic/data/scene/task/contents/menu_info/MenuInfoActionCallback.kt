package com.alrolor.minibasic.data.scene.task.contents.menu_info

import com.alrolor.minibasic.view.layer1_scene.SceneView

/**
 * Reports the chosen action k together with the scene's current position and unfold flags.
 */
class MenuInfoActionCallback(private val sceneView: SceneView.MenuInfoList,private val k:Int) :
    () -> Unit {
    override fun invoke() {
        sceneView.onMenuInfo(sceneView.index, sceneView.subIndex, k, sceneView.subItemUnfold)
    }
}
