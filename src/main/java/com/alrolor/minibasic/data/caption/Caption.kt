/*
 * Base for captions: each adds itself to CaptionObj when built and calls update() whenever isShow
 * changes.
 */
package com.alrolor.minibasic.data.caption

import com.alrolor.minibasic.data.Obj

/**
 * Registration happens in init, before subclass bodies run.
 */
abstract class Caption(captionObj: CaptionObj, initIsShow: Boolean = true) : Obj() {
    init {
        captionObj.addCaption(this)
    }

    var isShow : Boolean = initIsShow
        set(value) {
            field = value
            update()
        }
}
