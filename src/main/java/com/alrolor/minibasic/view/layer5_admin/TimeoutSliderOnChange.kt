/*
 * Maps a slider fraction to a whole timeout: with width 10 and min 1, a fraction of 0.44 gives
 * round(4.4) + 1 = 5.
 */
package com.alrolor.minibasic.view.layer5_admin

import androidx.compose.runtime.MutableIntState
import kotlin.math.roundToInt

internal class TimeoutSliderOnChange(private val width: Int, private val min: Int, private val state: MutableIntState) : (Float) -> Unit {
    override fun invoke(fraction: Float) = setTimeoutValue(state, (width * fraction).roundToInt() + min)
}
