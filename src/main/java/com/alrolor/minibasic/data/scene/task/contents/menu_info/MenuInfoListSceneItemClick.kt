/*
 * Selects a menu entry on tap, showing its own first image, and a repeat tap on the selected entry
 * toggles its unfold flag.
 */
package com.alrolor.minibasic.data.scene.task.contents.menu_info

import com.alrolor.minibasic.view.layer1_scene.SceneView

internal class MenuInfoListSceneItemClick(private val sceneView: SceneView.MenuInfoList, private val index:Int) : Function0<Unit> {
    override fun invoke() {
        if (sceneView.index == index) {
            // The flag array is changed in place and then handed back whole.
            sceneView.subItemUnfold[sceneView.index] = !sceneView.subItemUnfold[sceneView.index]
        }
        sceneView.onMenuInfo.invoke(index, -1, 0, sceneView.subItemUnfold)
    }
}
