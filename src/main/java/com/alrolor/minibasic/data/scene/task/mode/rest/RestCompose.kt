/*
 * Draws the rest-scene battery readout: a horizontal fill bar, a charging icon shown only while
 * charging, and a percentage label. Every element is placed through lp at offsets from one shared
 * anchor point. Both the bar and the label turn red when the level is below 20.
 */
package com.alrolor.minibasic.data.scene.task.mode.rest

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.alrolor.minibasic.R
import com.alrolor.minibasic.data.scene.task.MiniFitText
import com.alrolor.minibasic.data.scene.task.MiniImage
import com.alrolor.minibasic.data.scene.task.lp

@Composable
fun RestChargeBatteryLevel(
    batteryLevel: Int,
    isCharging: Boolean
) {
    // Anchor for all three elements. Every offset below is relative to it, so moving these two
    // values moves the whole readout together.
    val lpX = 821
    val lpY = 186

    val batteryHeight = 40
    val batteryWidth = 87

    Box(
        modifier = Modifier.lp(x = lpX + 16, y = lpY + 8, width = batteryWidth, height = batteryHeight),
        contentAlignment = Alignment.TopStart
    ) {
        // Mirrored horizontally so the bar fills from the right
        Box(
            modifier = Modifier
                .fillMaxSize()
                .scale(-1f, 1f),
            contentAlignment = Alignment.Center
        ) {
            // Progress expects a 0..1 fraction, so a level of 55 gives 0.55; the level is divided
            // as is, without clamping.
            LinearProgressIndicator(
                progress = batteryLevel / 100f,
                modifier = Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(2.dp))
                    .align(Alignment.Center),
                color = if (batteryLevel >= 20) Color.White else Color.Red,
                trackColor = Color.Transparent
            )
        }

    }

    if (isCharging) {
        // The icon spans x offsets 51..70, which fall inside the bar's 16..103 range.
        MiniImage(
            R.drawable.scene_rest_charging,
            Modifier.lp(x = lpX + 51, y = lpY + 11, width = 19, height = 34)
        )
    }

    // The label starts at offset 137, clear of the bar, which ends at 16 + 87 = 103.
    MiniFitText(
        x = lpX + 137,
        y = lpY + 6,
        w = 138,
        h = 43,
        text = "${batteryLevel}%",
        color = if (batteryLevel >= 20) Color.White else Color.Red,
        fontSize = 48,
    )
}
