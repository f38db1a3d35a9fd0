package com.alrolor.minibasic.data.contents

import com.alrolor.minibasic.R
import com.google.gson.JsonObject

/**
 * One slot of contents.txt. Each kind sets its own icon in init; loadContents reads the keys every
 * slot shares.
 */
sealed class Contents {
    var name: String = ""
    /**
     * Default icon; each subclass overwrites it in its init block.
     */
    var iconRes: Int = R.drawable.contents_info_icon

    protected fun loadContents(contentsJObj: JsonObject) {
        // A missing "name" key throws, so every slot needs one.
        name = contentsJObj.get("name").asString
    }
}
