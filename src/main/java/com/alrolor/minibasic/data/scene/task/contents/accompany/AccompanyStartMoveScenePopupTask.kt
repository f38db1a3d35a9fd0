package com.alrolor.minibasic.data.scene.task.contents.accompany

import com.alrolor.minibasic.data.mode.GuideModeManager
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.CountSceneTask
import com.alrolor.minibasic.view.layer1_scene.ScenePopupView

class AccompanyStartMoveScenePopupTask(val destName: String) : CountSceneTask<AccompanyStartMoveScenePopupTask.Result>(GuideModeManager.showStartMovePopupTimeoutSec) {

    enum class Result {
        YES,
        NO,
    }

    override fun onBegin(sceneManager: SceneManager) {
        super.onBegin(sceneManager)

        sceneManager.setIsScenePopupShow(true)
    }

    override fun onEnd(sceneManager: SceneManager) {
        super.onEnd(sceneManager)

        sceneManager.setIsScenePopupShow(false)
    }

    suspend operator fun invoke(sceneManager: SceneManager): Result {

        addJobResult {
            runCountJob(sceneManager) {
                updateView(sceneManager)
            }
            // When the countdown runs out without an answer, proceed as if YES was chosen
            sendResult(Result.YES)
        }
        return receiveResult(sceneManager)
    }

    private fun updateView(sceneManager: SceneManager) {
        setScenePopupView(sceneManager, ScenePopupView.AccompanyStartMove(destName, countSec, ::onYes, ::onNo))
    }

    private fun onYes() {
        sendLaunchResult(AccompanyStartMoveScenePopupTask.Result.YES)
    }

    private fun onNo() {
        sendLaunchResult(AccompanyStartMoveScenePopupTask.Result.NO)
    }
}
