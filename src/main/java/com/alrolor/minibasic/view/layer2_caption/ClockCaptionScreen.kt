/*
 * Shows the caption clock as a white, bold, 12-hour time string, but only while the Clock caption
 * view is marked shown. The time comes from the view's localDateTime, so the text changes only
 * when a new CaptionView.Clock is passed in and this recomposes.
 */
package com.alrolor.minibasic.view.layer2_caption

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import com.alrolor.minibasic.data.scene.task.MiniText
import com.alrolor.minibasic.data.scene.task.lp
import com.alrolor.minibasic.data.scene.task.lpToSp
import java.time.format.DateTimeFormatter

@Composable
fun ClockCaptionScreen(
    captionView: CaptionView.Clock
) {
    if( captionView.isShow ) {
        Box(
            modifier = Modifier
                .lp(1590, 24, 130, 48),
            contentAlignment = Alignment.TopStart
        ) {
            // The inner box fills the outer one and uses CenterEnd, so the time is right-aligned
            // and vertically centred while the outer box keeps TopStart.
            Box(
                modifier = Modifier
                    .fillMaxSize(),
                contentAlignment = Alignment.CenterEnd
            ) {
                // The pattern gives a zero-padded 12-hour time with the default locale's AM/PM
                // marker, so 14:05 becomes "02:05 PM".
                val dateStr = captionView.localDateTime.format(DateTimeFormatter.ofPattern("hh:mm a"))
                MiniText(
                    dateStr,
                    modifier = Modifier.wrapContentSize(),
                    color = Color.White,
                    fontSize = lpToSp(24),
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Visible
                )
            }
        }
    }
}
