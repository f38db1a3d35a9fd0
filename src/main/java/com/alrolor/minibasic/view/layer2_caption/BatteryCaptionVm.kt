/*
 * Shows the robot's battery as a caption: a ViewModel follows the robot's battery level and
 * charging state, and a composable draws them. The ViewModel starts two collectors in its parent's
 * scope that call notifyView on each new value. Each read of captionView builds a fresh Battery
 * snapshot from the current values and the caption's visibility flag. The composable then draws a
 * percentage text, a frame image, a mirrored progress bar and a charging icon, all at fixed lp
 * coordinates.
 */
package com.alrolor.minibasic.view.layer2_caption

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope

import com.alrolor.minibasic.R
import com.alrolor.minibasic.data.CaptionObj
import com.alrolor.minibasic.data.robot.RobotObj
import com.alrolor.minibasic.data.scene.task.MiniImage
import com.alrolor.minibasic.data.scene.task.MiniText
import com.alrolor.minibasic.data.scene.task.lp
import com.alrolor.minibasic.data.scene.task.lpToSp
import kotlinx.coroutines.launch

class BatteryCaptionVm(
    caption: CaptionObj.Caption,
    captionObjVm: CaptionObjVm,
) : CaptionVm(caption, captionObjVm) {

    init {
        // Each collect suspends its coroutine, so the two flows need separate launches; in one
        // coroutine the second collect would only start after the first ended.
        captionObjVm.viewModelScope.launch {
            RobotObj.batteryLevelSf.collect { notifyView() }
        }
        captionObjVm.viewModelScope.launch {
            RobotObj.isChargingSf.collect { notifyView() }
        }
    }

    // Unknown readings (null) show as 0% and not charging.
    override val captionView: CaptionView
        get() = CaptionView.Battery(
            isShow = CaptionObj.isShowCaptionListSfArr[caption.ordinal].value,
            batteryLevel = RobotObj.batteryLevelSf.value ?: 0,
            isCharging = RobotObj.isChargingSf.value == true,
        )
}

@Composable
fun BatteryCaptionScreen(
    captionView: CaptionView.Battery
) {
    // A hidden caption composes nothing, so no text, frame, bar or icon is laid out.
    if (captionView.isShow) {
        // The box spans x 1760 to 1830 and CenterEnd pins the text's right edge at 1830, 14 units
        // left of the frame at 1844; Visible overflow lets a wide value such as 100% spill out
        // rather than be cut.
        Box(
            modifier = Modifier.lp(

                x = 1760,
                y = 24,
                width = 70,
                height = 48
            )
        ) {
            //Battery Level Text
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.CenterEnd
            ) {
                // The color threshold is the same as the bar's: 20 stays white and 19 turns red.
                MiniText(
                    "${captionView.batteryLevel}%",
                    modifier = Modifier
                        .wrapContentSize(),
                    color = if (captionView.batteryLevel >= 20) Color.White else Color.Red,
                    fontSize = 24.lpToSp(),
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Visible
                )
            }
        }

        //Battery Frame
        MiniImage(
            R.drawable.caption_battery,
            Modifier.lp(
                x = 1844,
                y = 34,
                width = 56,
                height = 28
            )
        )

        // The bar area sits 4 units inside the 56x28 frame on every side: x 1852 to 1896 against
        // 1844 to 1900, and y 38 to 58 against 34 to 62.
        Box(
            modifier = Modifier.lp(
                x = 1852,
                y = 38,
                width = 44,
                height = 20
            )
        ) {
            // Mirrored horizontally so the bar fills from the right
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .scale(scaleX = -1f, scaleY = 1f),
                contentAlignment = Alignment.Center
            ) {
                // Progress is the level as a fraction, e.g. 45 becomes 0.45 and fills 45% of the
                // 44-wide bar. The fill turns red below 20, as the text.
                LinearProgressIndicator(
                    progress = captionView.batteryLevel / 100f,
                    modifier = Modifier
                        .fillMaxSize()
                        .clip(RoundedCornerShape(1.dp))
                        .align(Alignment.Center),
                    color = if (captionView.batteryLevel >= 20) Color.White else Color.Red,
                    trackColor = Color.Transparent,
                )
            }

        }

        //Battery Charging
        if (captionView.isCharging) {
            // The icon is centred on the bar: its centre 1869+5=1874 matches 1852+22, and 39+9=48
            // matches 38+10.
            MiniImage(
                R.drawable.caption_charging,
                Modifier.lp(
                    x = 1869,
                    y = 39,
                    width = 10,
                    height = 18
                )
            )
        }
    }
}
