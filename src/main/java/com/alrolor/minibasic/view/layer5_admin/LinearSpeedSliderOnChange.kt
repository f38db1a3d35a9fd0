package com.alrolor.minibasic.view.layer5_admin

import androidx.compose.runtime.MutableFloatState

/**
 * Maps the slider fraction 0..1 back to a speed: width * fraction + min, so 0.5 with width 1 and min 0.1
 * gives 0.6.
 */
internal class LinearSpeedSliderOnChange(private val width: Float, private val min: Float, private val state: MutableFloatState) : (Float) -> Unit {
    override fun invoke(fraction: Float) = setLinearSpeedValue(state, width * fraction + min)
}
