/*
 * A result task owning one elapse counter: runElapseJob drives its loop and elapseSec reads the
 * count.
 */
package com.alrolor.minibasic.data.scene.task

import com.alrolor.minibasic.data.scene.SceneManager

open class ElapseSceneTask<T> : ResultSceneTask<T>() {
    private val elapseJob = ElapseJob()

    suspend fun runElapseJob(sceneManager: SceneManager, onLoop: () -> Boolean) {
        elapseJob.run(sceneManager, onLoop)
    }

    val elapseSec: Int
        get() = elapseJob.elapseSec
}
