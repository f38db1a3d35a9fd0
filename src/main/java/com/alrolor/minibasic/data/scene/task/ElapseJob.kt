/*
 * Tracks whole seconds elapsed while the scene is not paused; CountJob builds its countdown on
 * increaseElapseSec.
 */
package com.alrolor.minibasic.data.scene.task

import com.alrolor.minibasic.data.scene.SceneManager

import kotlinx.coroutines.delay

open class ElapseJob {
    var elapseSec: Int = 0
        private set

    fun resetElapseSec() {
        elapseSec = 0
    }

    protected fun increaseElapseSec(sceneManager: SceneManager) {
        if (!sceneManager.isPause) {
            elapseSec++
        }
    }

    suspend fun run(sceneManager: SceneManager, onLoop: () -> Boolean) {
        // onLoop is checked before each wait and true stops the loop, so true on the first call
        // means no wait at all.
        while (!onLoop()) {
            delay(1000)
            increaseElapseSec(sceneManager)
        }
    }
}
