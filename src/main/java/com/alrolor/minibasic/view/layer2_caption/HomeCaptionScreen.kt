/*
 * Draws the home button of the caption layer while its view is shown, and sends taps to the view's
 * onHome callback.
 */
package com.alrolor.minibasic.view.layer2_caption

import androidx.compose.foundation.clickable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.alrolor.minibasic.R
import com.alrolor.minibasic.data.scene.task.MiniImage
import com.alrolor.minibasic.data.scene.task.lp

@Composable
fun HomeCaptionScreen(
    captionView: CaptionView.Home
){
    // Nothing is composed when isShow is false, so the button can't be seen or tapped.
    if( captionView.isShow ) {
        MiniImage(
            resId = R.drawable.caption_navi_home_btn,
            modifier = Modifier
                .lp(132, 0, 96, 96)
                .clickable(
                    onClick = { captionView.onHome() }
                )
        )
    }
}
