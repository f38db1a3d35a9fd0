package com.alrolor.minibasic.view.layer2_caption

import androidx.lifecycle.viewModelScope
import com.alrolor.minibasic.data.CaptionObj
import com.alrolor.minibasic.data.contents.ContentsManager
import com.alrolor.minibasic.data.scene.SceneManager
import kotlinx.coroutines.launch

class LogoCaptionVm(
    caption: CaptionObj.Caption,
    captionObjVm: CaptionObjVm,
) : CaptionVm(caption, captionObjVm) {

    init {
        // The contents (and so the logo) load after the bar is built: re-read them on each scene.
        captionObjVm.viewModelScope.launch {
            // collect does not return, so this coroutine lives as long as captionObjVm's scope.
            // Every sceneViewSf value rebuilds the view and rereads the logo name.
            SceneManager.sceneViewSf.collect { notifyView() }
        }
    }

    override val captionView: CaptionView
        get() = CaptionView.Logo(
            isShow = CaptionObj.isShowCaptionListSfArr[caption.ordinal].value,
            logoImage = ContentsManager.logoImage,
        )
}
