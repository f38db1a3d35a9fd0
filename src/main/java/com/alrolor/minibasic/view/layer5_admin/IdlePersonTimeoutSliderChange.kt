/*
 * Turns a slider fraction into whole timeout seconds and writes them into the shared Compose int
 * state.
 */
package com.alrolor.minibasic.view.layer5_admin

import androidx.compose.runtime.MutableIntState
import kotlin.math.roundToInt

class IdlePersonTimeoutSliderChange(
    private val width: Int,
    private val min: Int,
    private val idlePersonTimeoutSec: MutableIntState
) : (Float) -> Unit {
    override fun invoke(value: Float) {
        // Scales, rounds, then offsets: width 50, min 10, value 0.5 gives 25 + 10 = 35; value 0
        // gives min.
        idlePersonTimeoutSec.intValue = (width * value).roundToInt() + min
    }
}
