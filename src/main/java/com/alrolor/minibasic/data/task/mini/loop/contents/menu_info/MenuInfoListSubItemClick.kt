/*
 * Click handler for a sub-menu row that calls sceneView.onMenuInfo with the stored i and j, a
 * fixed 0 and the scene's subItemUnfold.
 */
package com.alrolor.minibasic.data.task.mini.loop.contents.menu_info

import com.alrolor.minibasic.view.layer1_scene.SceneView

internal class MenuInfoListSubItemClick(
    private val sceneView: SceneView.MenuInfoList,
    private val i: Int,
    private val j: Int,
) : () -> Unit {

    override fun invoke() {
        sceneView.onMenuInfo(i, j, 0, sceneView.subItemUnfold)
    }

}
