/*
 * Runs the app's top-level flow: an init task, then setup of the shared objects, then an endless
 * loop that runs the task for the current mode. Each mode task returns before the mode is read
 * again, so a mode change takes effect only when the running task finishes.
 */
package com.alrolor.minibasic.data.scene.task

import com.alrolor.minibasic.data.ApplicationObj
import com.alrolor.minibasic.data.BatteryCheckerObj
import com.alrolor.minibasic.data.EmergencyObj
import com.alrolor.minibasic.data.IdleCheckerObj
import com.alrolor.minibasic.data.ProcessObj
import com.alrolor.minibasic.data.contents.ContentsManager
import com.alrolor.minibasic.data.mode.ModeCheckerObj
import com.alrolor.minibasic.data.mode.ModeObj
import com.alrolor.minibasic.data.mode.ModeOperationObj
import com.alrolor.minibasic.data.remote.RemoteManager
import com.alrolor.minibasic.data.robot.RobotObj
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.init.InitTask
import com.alrolor.minibasic.data.scene.task.mode.diagnose.DiagnoseTask
import com.alrolor.minibasic.data.scene.task.mode.guide.GuideModeTask
import com.alrolor.minibasic.data.scene.task.mode.promote.PromoteModeTask
import com.alrolor.minibasic.data.scene.task.mode.rest.RestModeTask

import kotlinx.coroutines.CoroutineScope

class MainTask(private val coroutineScope: CoroutineScope) {

    /**
     * Order matters where one object is passed to another: ProcessObj comes before IdleCheckerObj,
     * and ModeOperationObj before ModeObj and ModeCheckerObj. All share the caller's coroutine
     * scope.
     */
    private fun init() {
        ContentsManager.load(ApplicationObj.application.applicationContext)
        ProcessObj.init(coroutineScope, RobotObj)
        EmergencyObj.init(coroutineScope, RobotObj)
        BatteryCheckerObj.init(coroutineScope, RobotObj)
        IdleCheckerObj.init(coroutineScope, RobotObj, ProcessObj)
        ModeOperationObj.init(coroutineScope)
        ModeObj.init(ModeOperationObj)
        ModeCheckerObj.init(coroutineScope, ModeObj, ModeOperationObj)

        if (RemoteManager.isAutoStart) {
            RemoteManager.startServer(coroutineScope)
        }
    }

    suspend operator fun invoke(sceneManager: SceneManager) {
        // 초기화 업무
        InitTask().invoke(sceneManager)
        // Runs after InitTask returns, so contents and the shared objects are set up only once the
        // init step is done.
        init()

        // Mode 업무
        while (true) {
            // A fresh task object is made on every pass, so no task state carries over between
            // mode runs.
            when(ModeObj.modeSf.value){
                // 쉬는 모드
                ModeObj.Mode.REST -> RestModeTask().invoke(sceneManager)
                // 길 안내 업무
                ModeObj.Mode.GUIDE -> GuideModeTask().invoke(sceneManager)
                // 프로모션 업무
                ModeObj.Mode.PROMOTE -> PromoteModeTask(ContentsManager.promoteContents).invoke(sceneManager)
                // 이상진단 업무
                ModeObj.Mode.DIAGNOSE -> DiagnoseTask().invoke(sceneManager)
                else -> {}
            }
        }
    }
}
