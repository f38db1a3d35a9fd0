/*
 * A result task with a replaceable countdown: runCountJob drives the current CountJob, and
 * countSec reads its remaining seconds.
 */
package com.alrolor.minibasic.data.scene.task

import com.alrolor.minibasic.data.scene.SceneManager

open class CountSceneTask<T>(timeoutSec: Int) : ResultSceneTask<T>() {
    private var countJob = CountJob(timeoutSec)

    /**
     * Replaces the whole job, so elapsed time restarts at zero.
     */
    fun setCountTimeoutSec(timeoutSec: Int) {
        countJob = CountJob(timeoutSec)
    }

    fun resetCount() {
        countJob.resetElapseSec()
    }

    suspend fun runCountJob(sceneManager: SceneManager, onCounter: () -> Unit) {
        countJob.runCountJob(sceneManager, onCounter)
    }

    val countSec: Int
        get() = countJob.countSec
}
