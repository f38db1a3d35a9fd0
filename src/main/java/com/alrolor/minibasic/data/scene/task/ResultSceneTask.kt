/*
 * Ties a scene task to one ResultReceiver. receiveResult runs onBegin, waits for the first value
 * sent, then runs onEnd, which by default calls RobotObj.stopText. Subclasses register jobs before
 * waiting and deliver results without suspending through sendLaunchResult.
 */
package com.alrolor.minibasic.data.scene.task

import com.alrolor.minibasic.data.robot.RobotObj
import com.alrolor.minibasic.data.scene.SceneManager

open class ResultSceneTask<T>: SceneTask() {
    private val resultReceiver = ResultReceiver<T>()

    fun addJobResult(block: suspend () -> Unit) {
        resultReceiver.addJob(block)
    }

    open fun onBegin(sceneManager: SceneManager) {
    }

    /**
     * An override that skips super no longer calls stopText.
     */
    open fun onEnd(sceneManager: SceneManager) {
        RobotObj.stopText()
    }

    protected suspend fun receiveResult(sceneManager: SceneManager): T {
        onBegin(sceneManager)
        return resultReceiver.receive(sceneManager) { onEnd(it) }
    }

    suspend fun sendResult(result: T){
        resultReceiver.send(result)
    }

    protected fun sendLaunchResult(result: T){
        resultReceiver.sendLaunch(result)
    }

    protected fun launchJob(job: suspend () -> Unit) {
        resultReceiver.launchJob(job)
    }
}
