/*
 * Runs the charge-start scene as a counted task and returns OK or ABORT. invoke registers four
 * jobs. The first runs the countdown with updateView and then sends OK. The second speaks the
 * start message. The last two redraw the scene when the battery level or establish mode flows
 * emit. Button callbacks in the view send results through sendLaunchResult. The value returned is
 * whatever receiveResult(sceneManager) yields.
 */
package com.alrolor.minibasic.data.scene.task.system.charge

import com.alrolor.minibasic.data.SetupManger
import com.alrolor.minibasic.data.mode.ModeOperationObj
import com.alrolor.minibasic.data.robot.RobotObj
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.CountSceneTask
import com.alrolor.minibasic.view.layer1_scene.SceneView

/**
 * The countdown length is read from the charge settings in SetupManger when the task is
 * constructed.
 */
class ChargeShowStartSceneTask: CountSceneTask<ChargeShowStartSceneTask.Result>(
    timeoutSec = SetupManger.Rest.Charge.chargeShowStartSceneTimeoutSec)
{
    enum class Result{ OK, ABORT }

    suspend operator fun invoke(sceneManager: SceneManager): Result{

        addJobResult {
            runCountJob(sceneManager){ updateView(sceneManager) }
            // Sent only after runCountJob returns, so when the count finishes the scene ends as
            // OK.
            sendResult(Result.OK)
        }
        addJobResult{ RobotObj.playText("충전을 시작합니다.",0.5f) }
        addJobResult{ RobotObj.batteryLevelSf.collect { updateView(sceneManager) } }
        addJobResult{ ModeOperationObj.establishModeSf.collect{ updateView(sceneManager) } }

        return receiveResult(sceneManager)
    }
    private fun updateView(sceneManager: SceneManager){
        // Rebuilds the whole view from current values on every call. A null battery level is shown
        // as 0.
        setSceneView(sceneManager,SceneView.ChargeShowStart(
            batteryLevel = RobotObj.batteryLevelSf.value ?: 0,
            countSec = countSec,
            onOk = { onOk() },
            onAbort = { onAbort() },
            establishMode = ModeOperationObj.establishModeSf.value,
            ))
    }

    private fun onOk(){ sendLaunchResult(Result.OK) }
    private fun onAbort(){ sendLaunchResult(Result.ABORT) }
}
