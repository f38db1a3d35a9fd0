package com.alrolor.minibasic.data.scene.task.contents

import androidx.compose.foundation.lazy.LazyListState
import com.alrolor.minibasic.data.CaptionObj
import com.alrolor.minibasic.data.contents.ContentsManager
import com.alrolor.minibasic.data.mode.ModeObj
import com.alrolor.minibasic.data.remote.RemoteEventManager
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.ResultSceneTask
import com.alrolor.minibasic.data.scene.task.addIdleJob
import com.alrolor.minibasic.data.scene.task.addLowBatteryCheckJob
import com.alrolor.minibasic.data.scene.task.addModeCheckJob
import com.alrolor.minibasic.view.layer1_scene.SceneView
import kotlinx.coroutines.delay

/**
 * 컨텐츠 홈 scene
 *
 * contents.txt 의 slot 을 파일 순서대로 보여주고, 선택한 slot 의 ContentsId 를 돌려준다.
 */
class ContentsHomeSceneTask(val mode: ModeObj.Mode) : ResultSceneTask<ContentsTask.ContentsId>() {
    companion object {
        /**
         * Scroll position of the slot list; kept across visits of the home scene and reset when a
         * ContentsTask starts.
         */
        var listState = LazyListState()
            /**
             * Only resetListState replaces it, so the row keeps one state object between visits.
             */
            private set

        fun resetListState() {
            // A new state starts the row at its first slot.
            listState = LazyListState()
        }
    }

    suspend operator fun invoke(sceneManager: SceneManager): ContentsTask.ContentsId {
        // Hides BACK and HOME and shows every other caption, so no BACK or HOME tap reaches this
        // scene.
        CaptionObj.showAllExceptCaption(setOf(CaptionObj.Caption.BACK, CaptionObj.Caption.HOME))
        setSceneView(
            sceneManager,
            SceneView.ContentsHome(ContentsManager.logoImage, ContentsManager.contentsList, ::onContents)
        )

        // Idle, mode change, low battery and a remote move each end the scene with their own
        // ContentsId.
        addIdleJob { sendResult(ContentsTask.ContentsId.Idle) }

        addModeCheckJob { sendResult(ContentsTask.ContentsId.ModeChange(it)) }

        addLowBatteryCheckJob { sendResult(ContentsTask.ContentsId.LowBattery) }

        // A remote move request runs the remote control task, as in the standby scene.
        addJobResult {
            // Polled every 300 ms, so a move request is noticed within about 0.3 s.
            while (RemoteEventManager.isMove.not()) {
                delay(300)
            }
            sendResult(ContentsTask.ContentsId.RemoteControlTask)
        }

        return receiveResult(sceneManager)
    }

    private fun onContents(index: Int) {
        // Called from the slot's click handler, outside any coroutine.
        sendLaunchResult(ContentsTask.ContentsId.ContentsTask(index))
    }
}
