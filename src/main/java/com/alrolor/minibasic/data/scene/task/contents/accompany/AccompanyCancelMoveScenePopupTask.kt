package com.alrolor.minibasic.data.scene.task.contents.accompany

import com.alrolor.minibasic.data.mode.GuideModeManager
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.CountSceneTask
import com.alrolor.minibasic.view.layer1_scene.ScenePopupView

/**
 * Asks whether to cancel the move to destName (yes / no, with a countdown).
 */
class AccompanyCancelMoveScenePopupTask(val destName: String) : CountSceneTask<AccompanyCancelMoveScenePopupTask.Result>(GuideModeManager.showCancelMovePopupTimeoutSec) {

    enum class Result {
        YES,
        NO,
    }

    /**
     * The popup flag is set for as long as this task runs, and onEnd clears it again.
     */
    override fun onBegin(sceneManager: SceneManager) {
        super.onBegin(sceneManager)

        sceneManager.setIsScenePopupShow(true)
    }

    override fun onEnd(sceneManager: SceneManager) {
        super.onEnd(sceneManager)

        sceneManager.setIsScenePopupShow(false)
    }

    /**
     * Returns YES from the yes button or when the countdown ends, and NO only from the no button.
     * Each count tick redraws the popup so the shown countSec follows the countdown.
     */
    suspend operator fun invoke(sceneManager: SceneManager): Result {

        addJobResult {
            runCountJob(sceneManager) {
                updateView(sceneManager)
            }
            // When the countdown runs out without an answer, the cancel the user asked for goes ahead
            sendResult(Result.YES)
        }
        return receiveResult(sceneManager)
    }

    private fun updateView(sceneManager: SceneManager) {
        setScenePopupView(sceneManager, ScenePopupView.AccompanyCancelMove(destName, countSec, ::onYes, ::onNo))
    }

    private fun onYes() {
        sendLaunchResult(Result.YES)
    }

    private fun onNo() {
        sendLaunchResult(Result.NO)
    }
}
