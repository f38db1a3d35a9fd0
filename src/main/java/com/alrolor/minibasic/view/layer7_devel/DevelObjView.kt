/*
 * Holds visibility, tab names and selected index, with callbacks to change each.
 */
package com.alrolor.minibasic.view.layer7_devel

data class DevelObjView(
    val isShow: Boolean,
    val onIsShow: (Boolean)->Unit,
    val develNameArr: Array<String>,
    val selDevelIndex: Int,
    val onSelDevelIndex: (Int)->Unit
)
