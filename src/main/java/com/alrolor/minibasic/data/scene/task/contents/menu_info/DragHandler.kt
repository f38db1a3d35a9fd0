/*
 * Adds the horizontal part of each drag step to a shared offset, which DragEndHandler later
 * compares against its swipe threshold.
 */
package com.alrolor.minibasic.data.scene.task.contents.menu_info

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange

import kotlin.math.abs

class DragHandler(private val offset: MutableFloatState) :
    (PointerInputChange, Offset) -> Unit {
    override fun invoke(change: PointerInputChange, dragAmount: Offset) {
        // Consuming each change keeps other pointer handlers from acting on it.
        change.consume()
        val (x, y) = dragAmount
        // Only mostly horizontal movement is accumulated
        if (abs(x) > abs(y)) {
            offset.floatValue += x
        }
    }
}
