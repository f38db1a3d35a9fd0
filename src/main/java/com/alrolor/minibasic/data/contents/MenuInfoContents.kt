/*
 * Turns a Gson JsonObject into a two-level menu: menuInfoList holds MenuInfo entries, each with
 * images, tts text and SubMenuInfo children. load clears the list and passes the object to the
 * inherited loadContents. It then walks "menu_info_list", and for each menu it builds the images
 * and sub-menus before adding the menu, so the order follows the JSON arrays.
 */
package com.alrolor.minibasic.data.contents

import com.alrolor.minibasic.R
import com.google.gson.JsonObject

class MenuInfoContents: Contents() {
    class SubMenuInfo(
        val name: String,
        val imageArr: List<String>,
        val tts: String,
    )

    /**
     * imageArr and subMenuInfoArr are empty lists, never null, when their JSON keys are absent.
     */
    class MenuInfo(
        val name: String,
        val imageArr: List<String>,
        val tts: String,
        val subMenuInfoArr: List<SubMenuInfo>
    )

    val menuInfoList: MutableList<MenuInfo> = mutableListOf()

    init {
        iconRes = R.drawable.contents_info_icon
    }

    private fun clear() {
        menuInfoList.clear()
    }

    fun load(menuContentsJObj: JsonObject) {
        clear()

        loadContents(menuContentsJObj )

        // Unlike the optional lists inside each menu, "menu_info_list" is required. If it is
        // missing, get returns null and asJsonArray throws after menuInfoList has already been
        // cleared.
        val menuInfoListJArr = menuContentsJObj.get("menu_info_list").asJsonArray
        menuInfoListJArr.forEach {
            val menuInfoJObj = it.asJsonObject
            val name = menuInfoJObj.get("name").asString

            val imageArr = mutableListOf<String>()
            if(menuInfoJObj.has("image_list")) {
                val imageListJArr = menuInfoJObj.get("image_list").asJsonArray
                imageListJArr.forEach { imageEle ->
                    val image = imageEle.asString
                    imageArr.add(image)
                }
            }

            // A menu without "tts" gets an empty string. For example, {"name":"A"} yields a menu
            // with no images, empty tts and no sub-menus.
            val tts = if(menuInfoJObj.has("tts")) menuInfoJObj.get("tts").asString else ""

            val subMenuInfoArr = mutableListOf<SubMenuInfo>()
            if(menuInfoJObj.has("sub_menu_info_list")) {
                val subMenuInfoListJArr = menuInfoJObj.get("sub_menu_info_list").asJsonArray
                subMenuInfoListJArr.forEach { subMenuInfoEle ->
                    val subMenuInfoJObj = subMenuInfoEle.asJsonObject
                    // Sub-menus use the same key names and defaults as menus, except that "name"
                    // is required and they have no further nesting.
                    val subName = subMenuInfoJObj.get("name").asString
                    val subImageArr = mutableListOf<String>()
                    if(subMenuInfoJObj.has("image_list")) {
                        val subImageListJArr = subMenuInfoJObj.get("image_list").asJsonArray
                        subImageListJArr.forEach { subImageEle ->
                            val subImage = subImageEle.asString
                            subImageArr.add(subImage)
                        }
                    }
                    val subTts = if(subMenuInfoJObj.has("tts")) subMenuInfoJObj.get("tts").asString else ""
                    subMenuInfoArr.add(
                        SubMenuInfo(
                            name = subName,
                            imageArr = subImageArr,
                            tts = subTts
                        )
                    )
                }
            }

            this.menuInfoList.add(
                MenuInfo(
                    name = name,
                    imageArr = imageArr,
                    tts = tts,
                    subMenuInfoArr = subMenuInfoArr,
                )
            )
        }
    }
}
