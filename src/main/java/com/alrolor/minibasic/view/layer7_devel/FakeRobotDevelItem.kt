/*
 * Shows a developer list row for a fake robot's battery level and lets it be changed with a
 * slider. A null level yields only a text label. Otherwise the level is copied into local state,
 * and dragging updates that state and the label above it. onBatteryLevel receives the value only
 * once the drag ends, and labels below the slider mark both of its ends.
 */
package com.alrolor.minibasic.view.layer7_devel

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.alrolor.minibasic.view.layer5_admin.AdminSmallText
import kotlin.math.roundToInt

@Composable
fun LazyItemScope.FakeRobotDevelItem(
    fakeRobotDevelView: DevelView.FakeRobot
) {
    if (fakeRobotDevelView.batteryLevel == null) {
        Text(text = "batteryLevel: null")
    } else {
        // Seeded once from the view; since remember has no key, a later batteryLevel from a new
        // view does not reset it while this item stays composed.
        val batteryLevel = remember { mutableIntStateOf(fakeRobotDevelView.batteryLevel) }

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(text = "batteryLevel: ${batteryLevel.intValue}")

            Box(contentAlignment = Alignment.TopStart) {
                val min = 0
                val width = 100
                val widthUnit = 5

                // The slider uses its default 0..1 range, so level 40 maps to 0.4 and a drag to
                // 0.37 rounds to 37. With 19 steps there are 21 stops (0, 5, ..., 100), so values
                // snap to multiples of 5.
                Slider(
                    value = (batteryLevel.intValue.toFloat() - min) / width.toFloat(),
                    onValueChange = {
                        batteryLevel.intValue = min + (width * it).roundToInt()
                    },
                    steps = width / widthUnit - 1,
                    onValueChangeFinished = {
                        fakeRobotDevelView.onBatteryLevel.invoke(
                            batteryLevel.intValue
                        )
                    },
                )

                // Aligned to the bottom of the Box; SpaceBetween puts the min label at the left
                // and the max label at the right.
                Row(
                    modifier = Modifier
                        .fillMaxSize()
                        .align(Alignment.BottomStart),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    AdminSmallText(
                        min.toString(),
                        Color.Black
                    )
                    AdminSmallText(
                        (min + width).toString(),
                        Color.Black
                    )
                }
            }
        }
    }
}
