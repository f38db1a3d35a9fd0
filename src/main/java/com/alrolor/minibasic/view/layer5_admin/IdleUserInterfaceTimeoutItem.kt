/*
 * Renders an admin slider for the idle UI timeout, running from 0 to 300 seconds in steps of 10,
 * with the end values labelled below it. Each drag movement writes a rounded value into the shared
 * state. The final value goes to the admin view only when the drag ends. The ratio-to-seconds
 * mapping uses the same formula as the docent pause handler.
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
fun IdleUserInterfaceTimeoutItem(
    idleUserInterfaceTimeoutSec: MutableIntState,
    etcAdminView: AdminView.Etc
) {
    val min = 0
    val range = 300
    val step = 10

    Box {
        // The value is normalized to 0..1, so 120 seconds gives 0.4.
        Slider(
            value = (idleUserInterfaceTimeoutSec.intValue - min).toFloat() / range,
            onValueChange = remember(idleUserInterfaceTimeoutSec, range, min) {
                // remember reuses the same lambda across recompositions while its keys stay
                // unchanged.
                IdleUserInterfaceTimeoutValueChange(range, min, idleUserInterfaceTimeoutSec)
            },
            steps = range / step - 1,
            onValueChangeFinished = remember(etcAdminView, idleUserInterfaceTimeoutSec) {
                IdleUserInterfaceTimeoutFinished(etcAdminView, idleUserInterfaceTimeoutSec)
            }
        )

        // min and max values of slider
        Row(Modifier.fillMaxSize().align(Alignment.BottomStart), horizontalArrangement = Arrangement.SpaceBetween) {
            AdminSmallText(min.toString())
            AdminSmallText((min + range).toString())
        }
    }
}

/**
 * Rounding snaps the ratio to whole seconds: 0.4016 * 300 = 120.48, which stores 120.
 */
private fun IdleUserInterfaceTimeoutValueChange(range: Int, min: Int, idleUserInterfaceTimeoutSec: MutableIntState) = { ratio: Float ->
    val value = (range * ratio).roundToInt() + min
    idleUserInterfaceTimeoutSec.intValue = value
}

/**
 * Reports the last stored value once per completed drag.
 */
private fun IdleUserInterfaceTimeoutFinished(etcAdminView: AdminView.Etc, idleUserInterfaceTimeoutSec: MutableIntState) = {
    etcAdminView.onIdleUserInterfaceTimeoutSec(idleUserInterfaceTimeoutSec.intValue)
}
