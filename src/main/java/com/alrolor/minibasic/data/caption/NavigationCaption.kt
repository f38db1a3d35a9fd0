/*
 * A caption that passes back and home touches as Result values through a channel that receive()
 * reads.
 */
package com.alrolor.minibasic.data.caption

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class NavigationCaption(captionObj: CaptionObj) : Caption(captionObj) {
    enum class Result {
        BACK,
        HOME,
    }
    private val touchChannel = Channel<Result>()

    fun onBack() {
        // Sending in a new coroutine lets the caller return while the unbuffered send waits for
        // receive().
        MainScope().launch {
            touchChannel.send(Result.BACK)
        }
    }

    fun onHome() {
        MainScope().launch {
            touchChannel.send(Result.HOME)
        }
    }

    suspend fun receive() = touchChannel.receive()
}
