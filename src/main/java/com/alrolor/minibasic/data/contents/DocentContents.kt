/*
 * Builds an in-memory list of docents from a Gson JsonObject, where each docent is an ordered list
 * of points. load empties docentList and passes the whole object to the inherited loadContents.
 * Then, only when "docent_list" is present, it appends one Docent per array element, with that
 * docent's points in array order. Calling load again replaces the earlier result rather than
 * adding to it.
 */
package com.alrolor.minibasic.data.contents

import com.alrolor.minibasic.R
import com.google.gson.JsonObject

class DocentContents: Contents() {
    /**
     * One stop of a docent. Every field except ttsName must be present in the JSON, and ttsName
     * becomes an empty string when "tts_name" is missing. staySec is read from the integer
     * "stay_sec".
     */
    class Point(
        val name: String,
        val poi: String,
        val ttsName: String,
        val image: String,
        val tts: String,
        val staySec: Int,
    )

    class Docent(
        val name: String,
        val pointList: List<Point>,
    )

    val docentList: MutableList<Docent> = mutableListOf()

    init {
        iconRes = R.drawable.contents_accompany_icon
    }

    private fun clear() {
        docentList.clear()

    }

    fun load(docentContentsJObj: JsonObject) {
        clear()

        loadContents(docentContentsJObj)

        // A missing "docent_list" leaves docentList empty. Inside an entry, a missing required key
        // (for example "point_list" or "image") makes Gson's get return null, so the following
        // as... call throws. The docents added before that entry stay in the list.
        if(docentContentsJObj.has("docent_list")) {
            val docentListJArr = docentContentsJObj.get("docent_list").asJsonArray
            docentListJArr.forEach {
                val docentJObj = it.asJsonObject
                val name = docentJObj.get("name").asString

                val pointList = mutableListOf<Point>()
                val pointListJArr = docentJObj.get("point_list").asJsonArray
                pointListJArr.forEach {pointEle ->
                    val pointJObj = pointEle.asJsonObject
                    val poiInfoName = pointJObj.get("name").asString
                    val poi = pointJObj.get("poi").asString
                    val ttsInfoName = if(pointJObj.has("tts_name"))
                            pointJObj.get("tts_name").asString
                    else
                        ""
                    val image = pointJObj.get("image").asString
                    val tts = pointJObj.get("tts").asString
                    val staySec = pointJObj.get("stay_sec").asInt
                    pointList.add(
                        Point(
                            name = poiInfoName,
                            poi = poi,
                            ttsName = ttsInfoName,
                            image = image,
                            tts = tts,
                            staySec = staySec
                        )
                    )
                }
                this.docentList.add(
                    Docent(
                        name = name,
                        pointList = pointList
                    )
                )
            }
        }
    }
}
