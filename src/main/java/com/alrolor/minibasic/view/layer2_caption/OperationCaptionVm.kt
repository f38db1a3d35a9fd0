package com.alrolor.minibasic.view.layer2_caption

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.alrolor.minibasic.R
import com.alrolor.minibasic.data.scene.task.MiniImage
import com.alrolor.minibasic.data.scene.task.lp

@Composable
fun OperationCaptionScreen(operationView: CaptionView.Operation) {
    // Nothing is drawn unless the caption is shown and in the rest state; every other state
    // renders nothing here.
    if (operationView.isShow) {
        if (operationView.isRest) {
            MiniImage(
                id = R.drawable.caption_rest,
                Modifier.lp(1363, 0, 96, 96)
            )
        }
    }
}
