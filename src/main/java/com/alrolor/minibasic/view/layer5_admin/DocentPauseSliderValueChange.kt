/*
 * Turns a slider ratio into whole seconds and stores them in the shared state.
 */
package com.alrolor.minibasic.view.layer5_admin

import androidx.compose.runtime.MutableIntState
import kotlin.math.roundToInt

/**
 * With width 300 and min 0, a ratio of 0.5 stores 150.
 */
internal fun DocentPauseSliderValueChange(
    width: Int,
    min: Int,
    idleDocentPauseTimeoutSec: MutableIntState
) = { ratio: Float ->
    val value = (width * ratio).roundToInt() + min
    idleDocentPauseTimeoutSec.intValue = value
}
