package com.alrolor.minibasic.view.layer2_caption

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.alrolor.minibasic.data.scene.task.MiniCompose
import com.alrolor.minibasic.data.scene.task.lp

/**
 * Wraps caption content in a fixed 1920 by 96 strip placed at the origin via lp, filled with
 * MiniCompose.bgColor so every caption shares one backdrop.
 */
@Composable
fun CaptionObjScreen(contents: @Composable () -> Unit) {
    Box(modifier = Modifier
        .lp(0, 0, 1920, 96)
    ) {
        Box(modifier = Modifier
            .fillMaxSize()
            .background(color = MiniCompose.bgColor)) {
            contents()
        }
    }
}

@Composable
fun CaptionScreen(captionViewMsArr: Array<MutableState<CaptionView?>>) {
    // Slots are drawn in array order, so later captions paint over earlier ones when they overlap;
    // reading each state's value makes this recompose when any slot changes.
    captionViewMsArr.forEach { captionViewMs ->
        when (val captionView = captionViewMs.value) {
            // An empty slot draws nothing; unmatched CaptionView kinds also fall through silently.
            null -> {}

            is CaptionView.Home -> HomeCaptionScreen(captionView = captionView)
            is CaptionView.Back -> BackCaptionScreen(captionView = captionView)

            is CaptionView.Logo -> LogoCaptionScreen(captionView = captionView)
            is CaptionView.Operation -> OperationCaptionScreen(captionView = captionView)
            is CaptionView.Admin -> AdminCaptionScreen(captionView = captionView)

            is CaptionView.Clock -> ClockCaptionScreen(captionView = captionView)
            is CaptionView.Battery -> BatteryCaptionScreen(captionView = captionView)

            else -> {}
        }
    }
}
