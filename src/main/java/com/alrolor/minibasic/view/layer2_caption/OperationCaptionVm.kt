/*
 * Caption view model that shows a rest image while the app mode is REST. On construction it
 * collects ModeObj.modeSf in captionObjVm's viewModelScope and calls notifyView for each emitted
 * mode, until that scope is cancelled. captionView is recomputed on each read from the caption's
 * shown flag and the current mode.
 */
package com.alrolor.minibasic.view.layer2_caption

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewModelScope

import com.alrolor.minibasic.R
import com.alrolor.minibasic.data.CaptionObj
import com.alrolor.minibasic.data.mode.ModeObj
import com.alrolor.minibasic.data.scene.task.MiniImage
import com.alrolor.minibasic.data.scene.task.lp
import kotlinx.coroutines.launch

class OperationCaptionVm(
    caption: CaptionObj.Caption,
    captionObjVm: CaptionObjVm,
) : CaptionVm(caption, captionObjVm) {

    init {
        captionObjVm.viewModelScope.launch {
            ModeObj.modeSf.collect { notifyView() }
        }
    }

    override val captionView: CaptionView
        get() = CaptionView.Operation(
            isShow = CaptionObj.isShowCaptionListSfArr[caption.ordinal].value,
            isRest = ModeObj.modeSf.value == ModeObj.Mode.REST,
        )
}

@Composable
fun OperationCaptionScreen(operationView: CaptionView.Operation) {
    // The image is drawn only when both flags hold; a shown caption in any other mode renders
    // nothing.
    if (operationView.isShow) {
        if (operationView.isRest) {
            MiniImage(
                resId = R.drawable.caption_rest,
                Modifier.lp(1363, 0, 96, 96)
            )
        }
    }
}
