package com.alrolor.minibasic.data.scene.task.contents.menu_info

import com.alrolor.minibasic.view.layer1_scene.SceneView

/**
 * Click handler for submenu entry j of menu row i.
 */
class MenuInfoSubItemClick(
    private val sceneView: SceneView.MenuInfoList,
    private val i: Int,
    private val j: Int)
    : () -> Unit {
    override fun invoke() {
        // The third argument is always 0 here.
        sceneView.onMenuInfo(i, j, 0, sceneView.subItemUnfold)
    }
}
