package com.alrolor.minibasic.data

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The caption bar: a global show flag, one show flag per caption, and the channel of caption taps
 * (BACK / HOME) that the scenes receive.
 */
object CaptionObj {
    enum class Caption { BACK, HOME, LOGO, OPERATION, ADMIN, CLOCK, BATTERY }

    /**
     * Global flag, separate from each caption's own flag; both are changed together only by
     * showAll, hideAll and showAllExceptCaption.
     */
    private val isShowMsf = MutableStateFlow(true)
    val isShowSf: StateFlow<Boolean> = isShowMsf.asStateFlow()
    var isShow: Boolean
        get() = isShowMsf.value
        set(value) { isShowMsf.value = value }

    /**
     * One flow per Caption, indexed by ordinal, all starting shown.
     */
    private val isShowCaptionListMsfArr = Array(Caption.entries.size) { MutableStateFlow(true) }
    /**
     * Read-only views over the same flows, in the same ordinal order.
     */
    val isShowCaptionListSfArr: Array<StateFlow<Boolean>> =
        Array(Caption.entries.size) { isShowCaptionListMsfArr[it].asStateFlow() }

    fun showAll() = showAllExceptCaption(emptySet())

    fun hideAll() {
        isShow = false
        isShowCaptionListMsfArr.forEach { it.value = false }
    }

    fun showAllExceptCaption(captionSet: Set<Caption>) {
        isShow = true
        // Every caption is written, so one shown earlier but now in captionSet is hidden.
        Caption.entries.forEach { isShowCaptionListMsfArr[it.ordinal].value = it !in captionSet }
    }

    /**
     * Rendezvous channel: a tap reaches the scene whose caption tap job waits for it; a tap while
     * none waits is dropped, so it can't end a later scene.
     */
    private val touchChannel = Channel<Caption>()

    fun touch(caption: Caption) {
        // trySend never suspends, so touch can be called from a click handler; the failure result
        // of a dropped tap is ignored.
        touchChannel.trySend(caption)
    }

    /**
     * Suspends until a tap arrives; each tap reaches only one receiver.
     */
    suspend fun receive(): Caption = touchChannel.receive()
}
