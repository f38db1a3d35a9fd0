package com.alrolor.minibasic.data.scene.task.contents.menu_info

import com.alrolor.minibasic.view.layer1_scene.SceneView

/**
 * Reports the tapped dot's imageIndex together with the scene's current position and unfold flags.
 */
class MenuInfoImageDotClick(private val sceneView: SceneView.MenuInfoList,private val imageIndex:Int) :
    () -> Unit {
    /**
     * Only imageIndex comes from this dot; the menu position and unfold flags are passed on from
     * sceneView as they are.
     */
    override fun invoke() {
        sceneView.onMenuInfo(sceneView.index, sceneView.subIndex, imageIndex, sceneView.subItemUnfold)
    }
}
