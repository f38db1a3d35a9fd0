/*
 * An admin caption whose view holds only its shown flag, read anew from CaptionObj at
 * caption.ordinal on each build.
 */
package com.alrolor.minibasic.view.layer2_caption

import com.alrolor.minibasic.data.CaptionObj

class AdminCaptionVm(
    caption: CaptionObj.Caption,
    captionObjVm: CaptionObjVm,
) : CaptionVm(caption, captionObjVm) {
    override val captionView: CaptionView
        get() = CaptionView.Admin(
            isShow = CaptionObj.isShowCaptionListSfArr[caption.ordinal].value,
        )
}
