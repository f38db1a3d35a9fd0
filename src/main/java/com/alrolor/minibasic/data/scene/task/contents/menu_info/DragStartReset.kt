/*
 * Zeroes the shared offset when a drag begins, so each swipe is measured alone.
 */
package com.alrolor.minibasic.data.scene.task.contents.menu_info

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.geometry.Offset

class DragStartReset(private val offset: MutableFloatState) : (Offset) -> Unit {
    override fun invoke(it: Offset) {
        offset.floatValue = 0f
    }
}
