/*
 * Runs the move-start scene until it resolves to OK or ABORT. invoke sets a timeout, then starts a
 * job whose count loop publishes the screen through updateView, and then waits on receiveResult.
 * The job sends OK once the count loop returns, while the screen's callbacks report through
 * sendLaunchResult.
 */
package com.alrolor.minibasic.data.scene.task.system.move

import android.content.Context
import com.alrolor.minibasic.R
import com.alrolor.minibasic.data.robot.RobotObj
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.CountSceneTask
import com.alrolor.minibasic.view.layer1_scene.SceneView

class MoveNavigationShowStartSceneTask(
    private val destName: String,
    private val ttsDestName: String
) : CountSceneTask<MoveNavigationShowStartSceneTask.Result>(0) {

    enum class Result { OK, ABORT }

    suspend operator fun invoke(sceneManager: SceneManager): Result {
        // 목적지 이름 길이에 따라 타임아웃 부여
        setCountTimeoutSec((destName.length * 0.3 + 2).toInt())

        addJobResult {
            runCountJob(sceneManager) {
                updateView(sceneManager)
            }
            // Reached only after runCountJob returns, so a count that runs out ends as OK rather
            // than ABORT.
            sendResult(Result.OK)
        }
        return receiveResult(sceneManager)
    }

    private fun updateView(sceneManager: SceneManager) {
        // Builds a fresh snapshot with the current countSec on each call; only destName reaches
        // the screen, not ttsDestName.
        setSceneView(
            sceneManager,
            SceneView.MoveNavigationShowStart(
                destName = destName,
                countSec = countSec,
                onOk = ::onOk,
                onAbort = ::onAbort,
                onLaunch = ::onLaunch
            )
        )
    }

    /**
     * Speaks the destination once when the screen is first composed, at 0.5 for the second
     * playText argument. The spoken name is ttsDestName, or destName when that is empty.
     */
    private suspend fun onLaunch(context: Context) {
        val ttsText = context.getString(R.string.move_navigation_start_scene, ttsDestName.ifEmpty { destName })
        RobotObj.playText(ttsText, 0.5f)
    }

    private fun onOk() {
        sendLaunchResult(Result.OK)
    }

    private fun onAbort() {
        sendLaunchResult(Result.ABORT)
    }
}
