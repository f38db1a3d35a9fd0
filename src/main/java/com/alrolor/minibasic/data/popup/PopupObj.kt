/*
 * Holds app-wide popup state as two independent StateFlows: a visibility flag and the current
 * PopupTask. Callers write through the setters, and observers collect the read-only views.
 */
package com.alrolor.minibasic.data.popup

import com.alrolor.minibasic.data.task.PopupTask
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

object PopupObj {
    private val isShowMsf = MutableStateFlow(false)
    val isShowSf: StateFlow<Boolean> = isShowMsf.asStateFlow()

    private val popupTaskMsf = MutableStateFlow<PopupTask?>(null)
    val popupTaskSf: StateFlow<PopupTask?> = popupTaskMsf.asStateFlow()

    /**
     * Setting the value already held emits nothing, because StateFlow skips equal values.
     */
    fun setIsShow(isShow: Boolean) {
        isShowMsf.update { isShow }
    }

    fun setPopupTask(popupTask: PopupTask?) {
        popupTaskMsf.update { popupTask }
    }
}
