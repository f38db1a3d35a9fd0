/*
 * Base scene task that hands views to the SceneManager, plus extensions that register jobs on a
 * ResultSceneTask. Each job is added through addJobResult, so it starts only when receiveResult
 * runs and is cancelled once a result arrives. The jobs watch mode changes, low battery, idle time
 * and caption taps, and call back on matching events.
 */
package com.alrolor.minibasic.data.scene.task

import com.alrolor.minibasic.data.BatteryCheckerObj
import com.alrolor.minibasic.data.CaptionObj
import com.alrolor.minibasic.data.IdleCheckerObj
import com.alrolor.minibasic.data.contents.ContentsManager
import com.alrolor.minibasic.data.mode.ModeCheckerObj
import com.alrolor.minibasic.data.mode.ModeObj
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.view.layer1_scene.ScenePopupView
import com.alrolor.minibasic.view.layer1_scene.SceneView

open class SceneTask {
    open fun setSceneView(sceneManager: SceneManager,sceneView: SceneView) {
        sceneManager.setSceneView(sceneView)
    }

    open fun setScenePopupView(sceneManager: SceneManager,scenePopupView: ScenePopupView) {
        sceneManager.setScenePopupView(scenePopupView)
    }
}

fun <T> ResultSceneTask<T>.addModeCheckJob(onModeChange: suspend (ModeObj.Mode) -> Unit) {
    this.addJobResult {
        ModeCheckerObj.resultSf.collect {
            (it as? ModeCheckerObj.Result.Different)?.let { result ->
                onModeChange(result.mode)
            }
        }
    }
}

fun <T> ResultSceneTask<T>.addLowBatteryCheckJob(onLow: suspend () -> Unit) {
    this.addJobResult {
        BatteryCheckerObj.resultSf.collect {
            if (it == BatteryCheckerObj.Result.LOW) {
                onLow()
            }
        }
    }
}

fun <T> ResultSceneTask<T>.addIdleJob(onIdle: suspend () -> Unit) {
    this.addJobResult {
        IdleCheckerObj.reset()
        // Timeouts are in seconds and are compared after multiplying by 1000. A timeout of 0 or
        // less disables that check. With idleUserInterfaceTimeoutSec = 30, onIdle fires once
        // it.first exceeds 30000, and again on every later emission past that limit.
        IdleCheckerObj.idleTimeSf.collect {
            //사람이 없거나 시간이 초과했을때
            if ((ContentsManager.idleUserInterfaceTimeoutSec > 0 && it.first > ContentsManager.idleUserInterfaceTimeoutSec * 1000)
                || (ContentsManager.idlePersonTimeoutSec > 0 && it.second > ContentsManager.idlePersonTimeoutSec * 1000)
            ){
                onIdle()
            }
        }
    }
}


fun <T> ResultSceneTask<T>.addNavigationCaptionTapJob(onBackTap: () -> Unit, onHomeTap: () -> Unit = {}) {
    this.addJobResult {
        // Loops until the job is cancelled; with the default onHomeTap, HOME taps are consumed and
        // ignored.
        while (true) {
            when (CaptionObj.receive()) {
                CaptionObj.Caption.BACK -> onBackTap()
                CaptionObj.Caption.HOME -> onHomeTap()
                else -> {}
            }
        }
    }
}
