/*
 * Runs one robot initialization as a scene task and returns OK or FAIL from RobotManager.init.
 * Meanwhile a child coroutine keeps the InitStart scene showing the running seconds.
 * coroutineScope does not return until its children finish, so the finally block cancels the
 * counter job to let onRun return on success, failure or exception.
 */
package com.alrolor.minibasic.data.task.mini.init

import com.alrolor.minibasic.data.RobotManager
import com.alrolor.minibasic.data.task.SceneTask
import com.alrolor.minibasic.data.task.TaskManager
import com.alrolor.minibasic.view.layer1_scene.SceneView
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class InitStartSceneTask(
    private val tryCount: Int
) : SceneTask() {
    enum class Result {
        OK,
        FAIL,
    }

    override suspend fun onRun(): Result = coroutineScope {
        // Keeps the scene updated with the elapsed time while the robot initializes.
        val startJob = launch {
            runCountJob {
                setSceneView(SceneView.InitStart("0.08.055", elapseSec))
            }
        }
        try {
            delay(1000L)
            val result = RobotManager.init(
                context = TaskManager.mainActivity,
                isNormalMode = true,
                isInitSimulation = false,
            )
            // The Boolean from init maps directly: true gives OK and false gives FAIL.
            if (result) return@coroutineScope Result.OK
            else return@coroutineScope Result.FAIL
        } finally {
            startJob.cancel()
        }
    }
}
