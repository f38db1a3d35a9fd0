/*
 * Parses an icon-info slot: load clears iconInfoList, reads the shared name, and then adds one
 * IconInfo per entry of icon_info_list. Every entry needs name, image and contents_image. If one
 * is missing, get returns null and the load throws part way, keeping only the entries added so
 * far.
 */
package com.alrolor.minibasic.data.contents

import com.alrolor.minibasic.R
import com.google.gson.JsonObject

class IconInfoContents: Contents() {
    class IconInfo(
        val name: String,
        val image: String,
        val contentsImage: String,
    )

    val iconInfoList: MutableList<IconInfo> = mutableListOf()

    init {
        /**
         * This sets the same icon as the base class default, so the icon stays fixed even if the
         * base default changes.
         */
        iconRes = R.drawable.contents_info_icon
    }

    private fun clear() {
        iconInfoList.clear()
    }

    /**
     * Replaces iconInfoList with the JSON's entries; a missing "icon_info_list" key yields an
     * empty list.
     */
    fun load(iconInfoContentsJObj: JsonObject) {
        clear()

        loadContents(iconInfoContentsJObj)

        if (iconInfoContentsJObj.has("icon_info_list")) {
            val iconInfoListJArr = iconInfoContentsJObj.get("icon_info_list").asJsonArray
            iconInfoListJArr.forEach {
                val iconInfoJObj = it.asJsonObject
                this.iconInfoList.add(
                    IconInfo(
                        name = iconInfoJObj.get("name").asString,
                        image = iconInfoJObj.get("image").asString,
                        contentsImage = iconInfoJObj.get("contents_image").asString,
                    )
                )
            }
        }
    }
}
