package com.alrolor.minibasic.data.scene.task.contents.accompany.move

import com.alrolor.minibasic.data.SetupManger
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.CountSceneTask
import com.alrolor.minibasic.data.scene.task.system.move.MoveNavigationStartSceneTask
import com.alrolor.minibasic.view.layer1_scene.SceneView

/**
 * 길안내 실패 scene show task
 *
 * retry, another, abort 버튼을 가진 scene 을 보여주고 countdown 되게 한다.
 */
class GuideMoveNavigationShowFailSceneTask(
    private val destName: String,
    private val destPoi: String,
    private val tryCount: Int,
    private val reason: MoveNavigationStartSceneTask.Result,
    private val isAnother: Boolean,
    private val anotherMsg: String,
    private val anotherSubMsg: String
) : CountSceneTask<GuideMoveNavigationShowFailSceneTask.Result>(
    SetupManger.Open.Move.navigationShowFailSceneTimeoutSec
) {
    enum class Result {
        RETRY,
        ABORT,
        ANOTHER
    }

    /**
     * The maximum try count is passed with tryCount so the scene can show how many tries remain.
     */
    internal fun updateView(sceneManager: SceneManager) {
        setSceneView(
            sceneManager,
            SceneView.GuideMoveNavigationShowFail(
                destName,
                destPoi,
                tryCount,
                SetupManger.Open.Move.navigationShowFailSceneTryCountMax,
                reason,
                getCountSec(),
                ::onRetry,
                isAnother,
                anotherMsg,
                anotherSubMsg,
                ::onAnother,
                ::onAbort
            )
        )
    }

    internal fun onRetry() {
        sendLaunchResult(Result.RETRY)
    }

    internal fun onAnother() {
        sendLaunchResult(Result.ANOTHER)
    }

    internal fun onAbort() {
        sendLaunchResult(Result.ABORT)
    }

    /**
     * Returns whichever result arrives first through receiveResult: a button callback or the
     * automatic choice made when the countdown ends.
     */
    suspend operator fun invoke(sceneManager: SceneManager): Result {
        addJobResult {
            // The view is built in onCreateJob so that the countdown value from getCountSec is
            // available when the scene is first drawn.
            runCountJob(sceneManager, onCreateJob = { updateView(sceneManager) })

            // 카운트 종료 시 남은 시도 횟수가 있으면 재시도, 없으면 중단
            val result = if (tryCount < SetupManger.Open.Move.navigationShowFailSceneTryCountMax - 1) {
                // With a maximum of 3, tryCount 0 or 1 retries and tryCount 2 aborts, so the last
                // allowed try is never retried automatically.
                Result.RETRY
            } else {
                Result.ABORT
            }

            sendResult(result)
        }

        return receiveResult(sceneManager)
    }
}
