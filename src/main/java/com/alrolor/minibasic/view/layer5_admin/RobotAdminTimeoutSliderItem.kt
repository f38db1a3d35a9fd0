/*
 * Shows a stepped slider for the robot timeout, from 10 to 190, with the two bounds labelled
 * beneath it. The slider runs on 0..1, so the shared MutableIntState is converted into a fraction
 * for display and back into a timeout value when the slider moves. Every drag updates the state
 * right away, but adminView.onTimeout is called only when the drag finishes, and it receives the
 * latest state value.
 */
package com.alrolor.minibasic.view.layer5_admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Slider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import kotlin.math.roundToInt

@Composable
internal fun RobotAdminTimeoutSliderItem(adminView: AdminView.Robot, timeoutState: MutableIntState) {
    val min = 10
    val max = 190
    val range = max - min
    // With a range of 180 this gives 36 intervals, one stop every 5 units.
    val steps = range / 5

    Box(contentAlignment = Alignment.TopStart) {
        // The slider works on 0..1; the timeout is stored as min..max
        val sliderValue = (timeoutState.intValue - min).toFloat() / range.toFloat()
        val sliderListener = remember(timeoutState, range, min) {
            { value: Float -> timeoutState.intValue = (value * range).roundToInt() + min }
        }

        Slider(
            value = sliderValue,
            onValueChange = sliderListener,
            steps = steps - 1,
            onValueChangeFinished = {
                adminView.onTimeout(timeoutState.intValue)
            }
        )

        Row(
            modifier = Modifier
                .fillMaxSize()
                .align(Alignment.BottomStart),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            AdminSmallText(min.toString())
            // min + range equals max, so this label reads 190.
            AdminSmallText((min + range).toString())
        }
    }
}
