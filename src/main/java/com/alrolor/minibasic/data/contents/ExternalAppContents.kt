/*
 * Parses external apps from a Gson JsonObject into externalAppList, each with a name, image and
 * package name. load clears the list, hands the object to the inherited loadContents, then appends
 * one entry per "external_app_list" element in order.
 */
package com.alrolor.minibasic.data.contents

import com.alrolor.minibasic.R
import com.google.gson.JsonObject

class ExternalAppContents: Contents() {
    class ExternalApp(
        val name: String,
        val image: String,
        val packageName: String
    )

    val externalAppList: MutableList<ExternalApp> = mutableListOf()

    init {
        iconRes = R.drawable.contents_accompany_icon
    }

    private fun clear() {
        externalAppList.clear()
    }

    fun load(externalAppContentsJObj: JsonObject) {
        clear()

        loadContents(externalAppContentsJObj)

        // Without "external_app_list" the list stays empty. Each entry needs all three keys, and a
        // missing one throws. The key "packageName" is camelCase, unlike the snake_case keys read
        // elsewhere in these loaders.
        if(externalAppContentsJObj.has("external_app_list")) {
            val externalAppListJArr = externalAppContentsJObj.get("external_app_list").asJsonArray
            externalAppListJArr.forEach {
                val externalAppJObj = it.asJsonObject
                val name = externalAppJObj.get("name").asString
                val image = externalAppJObj.get("image").asString
                val packageName = externalAppJObj.get("packageName").asString
                this.externalAppList.add(
                    ExternalApp(
                        name = name,
                        image = image,
                        packageName = packageName
                    )
                )
            }
        }
    }
}
