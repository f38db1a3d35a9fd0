package com.alrolor.minibasic.data.scene.task.init

import com.alrolor.minibasic.data.scene.SceneManager

class InitTask {
    /**
     * Returns once the robot is initialised. A failure shows the fail scene: retry starts again with
     * a higher try count, stay waits on the stay-failed scene until restart, which starts over.
     */
    suspend operator fun invoke(sceneManager: SceneManager) {
        while (true) {
            // Reset on each outer pass, so after a restart from the stay scene the count begins at
            // 0 again.
            var tryCount = 0
            retry@while (true) {
                val result = InitStartSceneTask(tryCount).invoke(sceneManager)
                if (result !is InitStartSceneTask.Result.Fail) {
                    return
                }

                // Every result other than STAY is a retry and raises the count passed to the next
                // InitStartSceneTask.
                when (InitShowFailSceneTask(tryCount, result.msg).invoke(sceneManager)) {
                    InitShowFailSceneTask.Result.STAY -> {
                        InitStayFailedSceneTask(result.msg).invoke(sceneManager)
                        break@retry
                    }
                    else -> tryCount++
                }
            }
        }
    }
}
