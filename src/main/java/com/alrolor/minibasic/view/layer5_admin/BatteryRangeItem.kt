/*
 * Draws an admin control for a robot's low-battery range: a range slider whose ends are that
 * range's bounds scaled from percent to 0..1, with 0 to 100 labels laid beneath it. Slider moves
 * go to RobotAdminSliderRangeListener, which is given the same scale.
 */
package com.alrolor.minibasic.view.layer5_admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.RangeSlider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

class BatteryRangeItem(private val robotAdminView: AdminView.Robot)
{
    @Suppress("LocalVariableName")
    @Composable
    fun LazyItemScope.Content()
    {
        // Battery levels are percentages; the slider works on 0..1
        val UNIT = 100f

        Box {
            RangeSlider(
                value = robotAdminView.lowBatteryLevelRange.first / UNIT .. robotAdminView.lowBatteryLevelRange.last / UNIT,
                onValueChange = RobotAdminSliderRangeListener(robotAdminView, UNIT),
                steps = UNIT.toInt() / 5 - 1,
            )
            // The row fills the box and sits at its bottom, so SpaceBetween spreads the five
            // labels across the slider's width.
            Row(Modifier
                .fillMaxSize()
                .align(Alignment.BottomStart),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top)
            {
                AdminSmallText(text = "0")
                AdminSmallText(text = "25")
                AdminSmallText(text = "50")
                AdminSmallText(text = "75")
                AdminSmallText(text = "100")
            }
        }
    }
}
