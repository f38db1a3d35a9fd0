/*
 * Builds a new CaptionView.Home on each read of captionView. It pairs this caption's shown flag,
 * looked up by ordinal, with a home callback that goes through the base touch handling.
 */
package com.alrolor.minibasic.view.layer2_caption

import com.alrolor.minibasic.data.CaptionObj

class HomeCaptionVm(
    caption: CaptionObj.Caption,
    captionObjVm: CaptionObjVm
) :
    CaptionVm(caption, captionObjVm) {
    override val captionView: CaptionView
        get() = CaptionView.Home(
            CaptionObj.isShowCaptionListSfArr[caption.ordinal].value,
            ::onHome
        )

    private fun onHome() {
        super.onTouch()
    }
}
