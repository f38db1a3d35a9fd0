/*
 * Parses an accompany slot of the contents JSON into a list of places, each with an optional info
 * page. load clears the old list, reads the shared name through loadContents, and then appends one
 * Place per entry of place_list, so calling load again replaces the list rather than merging.
 * Optional keys that are missing become empty strings through the local getString.
 */
package com.alrolor.minibasic.data.contents

import com.alrolor.minibasic.R
import com.google.gson.JsonObject

class AccompanyContents: Contents() {
    class Page(
        val title: String,
        val desc: String,
        val image: String,
        val tts: String,
    )

    class Place(
        val name: String,
        val poi: String,
        val ttsName: String,
        val page: Page?,
        val destTts: String,
        val destImage: String,
    )

    val placeList: MutableList<Place> = mutableListOf()

    init {
        iconRes = R.drawable.contents_accompany_icon
    }

    private fun clear() {
        placeList.clear()
    }

    /**
     * An absent key gives an empty string. A key that is present is converted with asString, which
     * throws if Gson can't read the value as a string.
     */
    private fun JsonObject.getString(key: String): String =
        if (has(key)) get(key).asString else ""

    /**
     * Rebuilds placeList from "place_list". Only a place's "name" is required; the other keys
     * default to an empty string, and a place without "page" gets a null page.
     */
    fun load(accompanyContentsJObj: JsonObject) {
        // The list is cleared first, so if parsing throws later, placeList holds only the entries
        // added before the failure, not the old ones.
        clear()

        loadContents(accompanyContentsJObj)

        if (accompanyContentsJObj.has("place_list")) {
            val placeListJArr = accompanyContentsJObj.get("place_list").asJsonArray
            placeListJArr.forEach {
                val placeJObj = it.asJsonObject
                // page is null when the key is absent. An empty page object gives a Page with four
                // empty strings.
                val page = if (placeJObj.has("page")) {
                    val pageJObj = placeJObj.get("page").asJsonObject
                    Page(
                        title = pageJObj.getString("title"),
                        desc = pageJObj.getString("desc"),
                        image = pageJObj.getString("image"),
                        tts = pageJObj.getString("tts"),
                    )
                } else null
                // name is read with get, not getString, so a place without a name makes the whole
                // load throw.
                this.placeList.add(
                    Place(
                        name = placeJObj.get("name").asString,
                        poi = placeJObj.getString("poi"),
                        ttsName = placeJObj.getString("tts_name"),
                        page = page,
                        destTts = placeJObj.getString("dest_tts"),
                        destImage = placeJObj.getString("dest_image"),
                    )
                )
            }
        }
    }
}
