/*
 * A singleton that holds one instance of each caption type, a list of every caption built against
 * it, and a global show flag published as a StateFlow. showAll and hideAll first set that flag,
 * then set isShow on each registered caption.
 */
package com.alrolor.minibasic.data.caption

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

object CaptionObj {
    /**
     * This must be declared above the caption properties, because each caption's constructor calls
     * addCaption and object properties initialize from top to bottom.
     */
    private val captionList: MutableList<Caption> = mutableListOf()

    fun addCaption(caption: Caption) {
        captionList.add(caption)
    }

    private val navigationCaption = NavigationCaption(this)
    fun getNavigationCaption(): NavigationCaption{ return navigationCaption }

    private val logoCaption = LogoCaption(this)
    fun getLogoCaption(): LogoCaption{ return logoCaption }

    private val operationCaption = OperationCaption(this)
    fun getOperationCaption(): OperationCaption{ return operationCaption }

    private val adminCaption = AdminCaption(this)
    fun getAdminCaption(): AdminCaption{ return adminCaption }

    private val clockCaption = ClockCaption(this)
    fun getClockCaption(): ClockCaption{ return clockCaption }

    private val batteryCaption = BatteryCaption(this)
    fun getBatteryCaption(): BatteryCaption{ return batteryCaption }


    private val isShowMsf = MutableStateFlow(true)
    private val isShowSf = isShowMsf.asStateFlow()
    fun isShowSf(): StateFlow<Boolean> = isShowSf

    /**
     * This changes only the global flag and leaves each caption's own isShow as it is.
     */
    fun setIsShow(isShow: Boolean) = isShowMsf.update { isShow }

    fun showAll() {
        setIsShow(true)
        captionList.forEach { it.isShow = true }
    }

    fun hideAll() {
        setIsShow(false)
        captionList.forEach { it.isShow = false }
    }
}
