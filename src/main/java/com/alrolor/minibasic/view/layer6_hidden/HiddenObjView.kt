/*
 * State for HiddenObjScreen, where isDevelButtonShow gates the bottom-right tap region.
 */
package com.alrolor.minibasic.view.layer6_hidden

data class HiddenObjView(
    val isDevelButtonShow: Boolean,
)
