/*
 * Keeps the saved developer-button flag and publishes it as a StateFlow. setIsDevelButtonShow
 * writes the preference before updating the flow, so a restart reads the last value set.
 */
package com.alrolor.minibasic.data

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Whether the hidden developer zone is on (saved; toggled in the etc admin page).
 */
object HiddenObj {
    private const val CLASS_NAME = "HiddenObj::"
    private const val IS_DEVEL_BUTTON_SHOW_KEY = "${CLASS_NAME}isDevelButtonShow"

    /**
     * The first access stores false when the key is absent, so ProfileManager must be initialized
     * before then.
     */
    private val isDevelButtonShowMsf =
        MutableStateFlow(ProfileManager.getPutBoolean(IS_DEVEL_BUTTON_SHOW_KEY, false))
    val isDevelButtonShowSf: StateFlow<Boolean> = isDevelButtonShowMsf.asStateFlow()

    fun setIsDevelButtonShow(isShow: Boolean) {
        ProfileManager.putBoolean(IS_DEVEL_BUTTON_SHOW_KEY, isShow)
        isDevelButtonShowMsf.value = isShow
    }
}
