/*
 * Base for suspendable tasks: run marks the task current in TaskManager, then calls onBegin and
 * onRun. The count and loop jobs add one to elapseSec after each one-second delay, skipping the
 * increment while isPause is true.
 */
package com.alrolor.minibasic.data.task

import com.alrolor.minibasic.data.Obj
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

abstract class Task : Obj() {
    var elapseSec = 0
        private set
    open fun getTimeoutSec() = Int.MAX_VALUE

    /**
     * Copied from TaskManager at construction; every assignment calls onPause.
     */
    var isPause: Boolean = TaskManager.isPause
        set(value) {
            field = value
            onPause(value)
        }

    /**
     * the interface to run this task.
     * marks this task as the current one and returns the result of onRun.
     */
    suspend fun run(): Any? {
        TaskManager.currentTask = this

        onBegin()
        // onEnd runs even when onRun throws or is cancelled.
        try {
            return onRun()
        } finally {
            onEnd()
        }
    }

    protected open fun onPause(isPause: Boolean) {

    }

    protected open fun onBegin() {

    }

    protected open fun onEnd() {

    }

    fun resetElapseSec() {
        elapseSec = 0
    }

    fun getCountSec() = getTimeoutSec() - elapseSec

    suspend fun runCountJob(onCounter: () -> Unit) {
        // The <= test also runs onCounter when elapseSec equals the timeout, so timeout 3, never
        // paused, gives four calls.
        while (elapseSec <= getTimeoutSec()) {
            onCounter()

            delay(1000)

            if (!isPause) {
                elapseSec++
            }
        }
    }

    suspend fun runLoopJob(onCounter: () -> Boolean) {
        // Stops once onCounter returns true, checked before each delay.
        while (!onCounter()) {
            delay(1000)

            if (!isPause) {
                elapseSec++
            }
        }
    }

    protected abstract suspend fun onRun(): Any?

    protected fun getTaskCoroutineScope(): CoroutineScope = TaskManager.taskCoroutineScope
}
