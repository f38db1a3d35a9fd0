/*
 * Counts down a timeout in one-second steps, calling onCounter before each wait; paused seconds
 * don't count.
 */
package com.alrolor.minibasic.data.scene.task

import com.alrolor.minibasic.data.scene.SceneManager

import kotlinx.coroutines.delay

class CountJob(private val timeoutSec: Int) : ElapseJob() {
    val countSec: Int
        get() = timeoutSec - elapseSec

    suspend fun runCountJob(sceneManager: SceneManager, onCounter: () -> Unit) {
        // With timeout 3 and no pause, onCounter sees countSec 3, 2, 1, 0, and the loop ends at
        // -1.
        while (elapseSec <= timeoutSec) {
            onCounter()
            delay(1000)
            increaseElapseSec(sceneManager)
        }
    }
}
