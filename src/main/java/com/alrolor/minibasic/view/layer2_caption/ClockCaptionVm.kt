/*
 * A clock caption: a loop in the caption view model's scope pushes a fresh view once a second,
 * each build reading the shown flag and the current local time.
 */
package com.alrolor.minibasic.view.layer2_caption

import androidx.lifecycle.viewModelScope
import com.alrolor.minibasic.data.CaptionObj
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.time.LocalDateTime

class ClockCaptionVm(
    caption: CaptionObj.Caption,
    captionObjVm: CaptionObjVm,
) : CaptionVm(caption, captionObjVm) {

    init {
        // Ticks each second.
        captionObjVm.viewModelScope.launch {
            while (true) {
                // Pushing before the first delay shows the time at once.
                notifyView()
                delay(1000)
            }
        }
    }

    override val captionView: CaptionView
        get() = CaptionView.Clock(
            isShow = CaptionObj.isShowCaptionListSfArr[caption.ordinal].value,
            localDateTime = LocalDateTime.now(),
        )
}
