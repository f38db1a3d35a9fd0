package com.alrolor.minibasic.data.scene.task.system.move

import com.alrolor.minibasic.data.SetupManger
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.CountSceneTask
import com.alrolor.minibasic.view.layer1_scene.SceneView

/**
 * Shows a navigation failure with a countdown. The caller receives RETRY or ABORT from a button
 * press or from the timeout.
 */
class MoveNavigationShowFailSceneTask(
    private val destName: String,
    private val destPoi: String,
    private val tryCount: Int,
    private val reason: MoveNavigationStartSceneTask.Result
) : CountSceneTask<MoveNavigationShowFailSceneTask.Result>(
    SetupManger.Open.Move.navigationShowFailSceneTimeoutSec
) {
    enum class Result {
        RETRY,
        ABORT
    }

    suspend operator fun invoke(sceneManager: SceneManager) : Result {
        addJobResult {
            // The view is rebuilt on every count tick so that countSec on screen stays current.
            runCountJob(sceneManager) {
                updateView(sceneManager)
            }
            // This default applies only when the countdown finishes without a button press. A
            // press sends its own result through onRetry or onAbort.
            var result = Result.RETRY
            // Abort once this is the last allowed attempt. For example, with a maximum of 3, a
            // tryCount of 2 or more yields ABORT, and 0 or 1 yields RETRY.
            if(tryCount >= SetupManger.Open.Move.navigationShowFailSceneTryCountMax -1){
                result = Result.ABORT
            }
            sendResult(result)
        }
        return receiveResult(sceneManager)
    }

    private fun updateView(sceneManager: SceneManager){
        // The maximum is passed with tryCount so the screen can show the attempt count against the
        // limit.
        setSceneView(sceneManager, SceneView.MoveNavigationShowFail(
            destName,
            destPoi,
            tryCount,
            SetupManger.Open.Move.navigationShowFailSceneTryCountMax,
            reason,
            countSec,
            ::onRetry,
            ::onAbort
        ))
    }

    private fun onRetry(){
        sendLaunchResult(Result.RETRY)
    }

    private fun onAbort(){
        sendLaunchResult(Result.ABORT)
    }
}
