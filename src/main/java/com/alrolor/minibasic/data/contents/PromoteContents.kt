/*
 * Holds promotion settings read from a Gson JsonObject: a stay time in seconds plus lists of movie
 * and POI strings. load resets to defaults, then requires "stay_sec", "movie_list" and "poi_list";
 * a missing key throws partway through loading.
 */
package com.alrolor.minibasic.data.contents

import com.google.gson.JsonObject

class PromoteContents {
    var staySec: Int = 10
    var movieList: MutableList<String> = mutableListOf()
    var poiList: MutableList<String> = mutableListOf()

    private fun clear() {
        staySec = 10
        movieList.clear()
        poiList.clear()
    }

    fun load(promoteContentsJObj: JsonObject) {
        clear()
        staySec = promoteContentsJObj.get("stay_sec").asInt

        movieList.clear()
        val movieListJArr = promoteContentsJObj.get("movie_list").asJsonArray
        movieListJArr.forEach {
            movieList.add(it.asString)
        }

        poiList.clear()
        val poiListJArr = promoteContentsJObj.get("poi_list").asJsonArray
        poiListJArr.forEach {
            poiList.add(it.asString)
        }
    }
}
