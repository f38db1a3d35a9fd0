package com.alrolor.minibasic.data.scene.task.contents.menu_info

import com.alrolor.minibasic.view.layer1_scene.SceneView

/**
 * Click handler for submenu entry subIndex of menu row menuIndex.
 */
class MenuInfoSubItemClick(
    private val sceneView: SceneView.MenuInfoList,
    private val menuIndex: Int,
    private val subIndex: Int)
    : () -> Unit {
    override fun invoke() {
        // The third argument is always 0 here.
        sceneView.onMenuInfo(menuIndex, subIndex, 0, sceneView.subItemUnfold)
    }
}
