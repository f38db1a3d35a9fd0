package com.alrolor.minibasic.view.layer2_caption

import com.alrolor.minibasic.data.CaptionObj

abstract class CaptionVm(
    val caption: CaptionObj.Caption,
    private val captionObjVm: CaptionObjVm,
) {
    /**
     * Read on every notifyView, so subclasses must build it from current state each time rather
     * than cache it.
     */
    abstract val captionView: CaptionView

    /**
     * Pushes a freshly built view into this caption's slot of captionObjVm.
     */
    fun notifyView() {
        captionObjVm.notifyUpdateView(this, captionView)
    }

    // Sends this caption's tap to CaptionObj (BACK / HOME reach the scenes' tap jobs).
    fun onTouch() {
        CaptionObj.touch(caption)
    }
}
