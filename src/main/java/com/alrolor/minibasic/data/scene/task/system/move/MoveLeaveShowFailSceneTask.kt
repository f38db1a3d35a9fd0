package com.alrolor.minibasic.data.scene.task.system.move

import com.alrolor.minibasic.data.SetupManger
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.CountSceneTask
import com.alrolor.minibasic.view.layer1_scene.SceneView

class MoveLeaveShowFailSceneTask(
    private val tryCount: Int,  // tryCount: 0 ~ N
    private val reason: MoveLeaveStartSceneTask.Result
) : CountSceneTask<MoveLeaveShowFailSceneTask.Result>(SetupManger.Open.Move.leaveShowFailSceneTimeoutSec) {

    /**
     * STAY is only reachable from the view, never from a timeout.
     */
    enum class Result { RETRY, STAY, ABORT }

    override suspend operator fun invoke(sceneManager: SceneManager): Result {
        // On countdown timeout: retry while tries remain, otherwise abort
        addJobResult {
            // Suspends until the countdown ends, refreshing the view so the remaining countSec is
            // shown; the timeout result below is only sent after this returns.
            runCountJob(sceneManager, { updateView(sceneManager) })
            // tryCount is zero-based, so with a max of 3 the tries run 0, 1, 2: timeouts at 0 and
            // 1 yield RETRY, and the timeout at 2 yields ABORT.
            val result = if (tryCount < SetupManger.Open.Move.leaveShowFailSceneTryCountMax - 1) {
                Result.RETRY
            } else {
                Result.ABORT
            }
            sendResult(result)
        }
        return receiveResult(sceneManager)
    }

    private fun updateView(sceneManager: SceneManager) {
        setSceneView(
            sceneManager,
            SceneView.MoveLeaveShowFail(
                tryCount,
                SetupManger.Open.Move.leaveShowFailSceneTryCountMax,
                reason,
                countSec,
                ::onRetry,
                ::onStay,
                ::onAbort
            )
        )
    }

    /** On View Listener **/
    private fun onRetry() {
        // Button choices resolve the task immediately, independent of the countdown and of
        // tryCount.
        sendLaunchResult(Result.RETRY)
    }
    private fun onStay() {
        sendLaunchResult(Result.STAY)
    }
    private fun onAbort() {
        sendLaunchResult(Result.ABORT)
    }
}
