package com.alrolor.minibasic.data.scene.task.contents.menu_info

import androidx.compose.runtime.MutableFloatState

import com.alrolor.minibasic.view.layer1_scene.SceneView

class DragEndHandler(private val sceneView: SceneView.MenuInfoList, private val offset: MutableFloatState) :
    () -> Unit {
    override fun invoke() {
        // A horizontal swipe of more than 100px reports -1 (right) or 1 (left)
        if (offset.floatValue > 100f) {
            sceneView.onDragEnd(-1)
        } else if (offset.floatValue < -100f) {
            sceneView.onDragEnd(1)
        }
    }
}
