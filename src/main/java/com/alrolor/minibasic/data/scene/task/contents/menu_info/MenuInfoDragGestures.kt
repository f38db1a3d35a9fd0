/*
 * Binds three drag callbacks to one shared offset: start zeroes it, mostly horizontal steps add to
 * it, and end turns the total into a direction for the scene.
 */
package com.alrolor.minibasic.data.scene.task.contents.menu_info

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.input.pointer.PointerInputScope

import com.alrolor.minibasic.view.layer1_scene.SceneView

suspend fun PointerInputScope.detectMenuInfoDrag(
    offset: MutableFloatState,
    sceneView: SceneView.MenuInfoList
) {
    detectDragGestures(
        onDragStart = DragStartReset(offset),
        onDragEnd = DragEndHandler(sceneView, offset),
        onDrag = DragHandler(offset)
    )
}
