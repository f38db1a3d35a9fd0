/*
 * Turns a slider's float range into an integer low-battery range and passes it to adminView.
 */
package com.alrolor.minibasic.view.layer5_admin

import kotlin.math.roundToInt
import kotlin.ranges.ClosedFloatingPointRange

class RobotAdminSliderRangeListener(
    private val adminView: AdminView.Robot,
    private val rangeTransform: Float
) : (ClosedFloatingPointRange<Float>) -> Unit {

    override fun invoke(value: ClosedFloatingPointRange<Float>) {
        // Each end is scaled by rangeTransform and rounded, so 0.2..0.855 with 100 gives 20..86.
        adminView.onLowBatteryLevelRange(
                (value.start * rangeTransform) .roundToInt() .. (value.endInclusive * rangeTransform) .roundToInt()
                )
    }
}
