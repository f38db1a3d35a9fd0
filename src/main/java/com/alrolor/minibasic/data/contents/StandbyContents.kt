/*
 * Holds the standby movie list read from the required "movie_list" array of a Gson JsonObject.
 * Each load replaces the previous entries and keeps the array order.
 */
package com.alrolor.minibasic.data.contents

import com.google.gson.JsonObject

class StandbyContents {
    var movieList: MutableList<String> = mutableListOf()

    private fun clear() {
        movieList.clear()
    }

    fun load(standbyContentsJObj: JsonObject) {
        clear()

        movieList.clear()
        val movieListJArr = standbyContentsJObj.get("movie_list").asJsonArray
        movieListJArr.forEach {
            movieList.add(it.asString)
        }
    }
}
