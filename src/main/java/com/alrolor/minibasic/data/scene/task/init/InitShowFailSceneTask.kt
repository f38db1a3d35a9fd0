package com.alrolor.minibasic.data.scene.task.init

import com.alrolor.minibasic.data.SetupManger.Init.Companion.initShowFailSceneTimeoutSec
import com.alrolor.minibasic.data.SetupManger.Init.Companion.initTryMaxCount
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.CountSceneTask
import com.alrolor.minibasic.view.layer1_scene.SceneView

class InitShowFailSceneTask (
    private val tryCount: Int,
    private val errorMsg: String
) : CountSceneTask<InitShowFailSceneTask.Result>(initShowFailSceneTimeoutSec) {

    enum class Result{
        RETRY,
        STAY
    }

    suspend operator fun invoke(sceneManager: SceneManager) : Result? {
        addJobResult {
            runCountJob(sceneManager) {

                setSceneView(
                    sceneManager,
                    SceneView.InitShowFail(
                        errorMsg = errorMsg,
                        tryCount = tryCount,
                        initTryMaxCount = initTryMaxCount,
                        countSec= countSec,
                        onRetry = {onRetry()},
                        onStay = {onStay()})
                )
            }

            // On timeout, retry automatically unless this was the last allowed attempt
            if(tryCount < initTryMaxCount-1)
                sendResult(Result.RETRY)
            else
                sendResult(Result.STAY)
        }

        // Returns whichever result arrives first, from a button or the timeout; it may be null.
        return receiveResult(sceneManager)
    }

    /**
     * The retry and stay buttons send their result directly, without waiting for the countdown.
     */
    private fun onRetry(){
        sendLaunchResult(Result.RETRY)
    }

    private fun onStay(){
        sendLaunchResult(Result.STAY)
    }
}
