/*
 * Draws the back caption button only while captionView.isShow is true and passes each tap to the
 * view's onBack.
 */
package com.alrolor.minibasic.view.layer2_caption

import androidx.compose.foundation.clickable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.alrolor.minibasic.R
import com.alrolor.minibasic.data.scene.task.MiniImage
import com.alrolor.minibasic.data.scene.task.lp

@Composable
fun BackCaptionScreen(captionView: CaptionView.Back) {
    if (captionView.isShow) {
        MiniImage(
            R.drawable.caption_navi_back_btn,
            Modifier.lp(20, 0, 96, 96).clickable {
                // The callback comes from the view, so this screen holds no back logic itself.
                captionView.onBack()
            },
        )
    }
}
