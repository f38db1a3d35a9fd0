/*
 * Admin overlay snapshot: visibility, page names, selection, setter callbacks.
 */
package com.alrolor.minibasic.view.layer5_admin

data class AdminObjView(
    val isShow: Boolean,
    val onIsShow: (Boolean) -> Unit,
    val nameList: List<String>,
    val selIndex: Int,
    val onSelIndex: (Int) -> Unit
)
