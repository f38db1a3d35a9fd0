/*
 * Waits for a yes or no answer from a popup, taking whichever arrives first: a choice sent through
 * onYes or onNo, or the default result sent after the count job ends.
 */
package com.alrolor.minibasic.data.task

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

abstract class YesOrNoPopupTask(
    internal val defaultResult: Result
) : PopupTask() {

    enum class Result {
        YES, NO
    }

    /**
     * Rendezvous channel, so each send suspends until onRun receives it.
     */
    internal var resultChannel = Channel<Result>()

    fun onYes() {
        // Does nothing when taskCoroutineScope is null.
        taskCoroutineScope?.launch {
            resultChannel.send(Result.YES)
        }
    }

    fun onNo() {
        taskCoroutineScope?.launch {
            resultChannel.send(Result.NO)
        }
    }

    override suspend fun onRun(): Result {
        return coroutineScope {
            // Falls back to the default result once the countdown has finished
            val countJob = launch {
                runCountJob { update() }
                resultChannel.send(defaultResult)
            }
            try {
                resultChannel.receive()
            } finally {
                countJob.cancel()
            }
        }
    }

}
