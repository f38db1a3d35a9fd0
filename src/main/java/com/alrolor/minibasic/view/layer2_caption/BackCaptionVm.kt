/*
 * Supplies the back caption's view state and routes its back taps to onTouch.
 */
package com.alrolor.minibasic.view.layer2_caption

import com.alrolor.minibasic.data.CaptionObj

class BackCaptionVm(
    caption: CaptionObj.Caption,
    captionObjVm: CaptionObjVm,
) : CaptionVm(
    caption,
    captionObjVm,
) {
    /**
     * Each read builds a fresh view, so isShow follows the flag array entry at this caption's
     * ordinal at that moment.
     */
    override val captionView: CaptionView
        get() = CaptionView.Back(
            isShow = CaptionObj.isShowCaptionListSfArr[caption.ordinal].value,
            onBack = ::onBack,
        )

    // ----------------------------------------------------------------------------------------------------
    // UI event

    private fun onBack() {
        onTouch()
    }
}
