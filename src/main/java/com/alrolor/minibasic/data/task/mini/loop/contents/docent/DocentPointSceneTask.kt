/*
 * Shows one docent point as a scene until a Result arrives. The view carries the point's image and
 * OK, cancel and movie-play callbacks, while side jobs speak the point's text and, for still
 * images, send OK once the stay time has passed.
 */
package com.alrolor.minibasic.data.task.mini.loop.contents.docent

import com.alrolor.minibasic.data.RobotManager
import com.alrolor.minibasic.data.UserSessionObj
import com.alrolor.minibasic.data.contents.DocentContents
import com.alrolor.minibasic.data.task.ReceiveSceneTask
import com.alrolor.minibasic.data.task.TaskManager
import com.alrolor.minibasic.view.layer1_scene.SceneView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DocentPointSceneTask(private val point: DocentContents.Point): ReceiveSceneTask<DocentPointSceneTask.Result>() {
    enum class Result{ OK, CANCEL }
    override fun getTimeoutSec() = 600

    override suspend fun onResultJob(jobScope: CoroutineScope) {
        updateView()
        addJob(jobScope) {
            // An empty tts falls back to an arrival line built from the point name.
            val tts = point.tts.ifEmpty { "${point.name}에 도착하였습니다." }
            if (tts.isNotEmpty()) RobotManager.playText(tts, 0.5f)
        }
        addJob(jobScope) {
            // Still images advance on their own after staySec; movies do not
            if (!point.image.endsWith(".mp4", true)) {
                // staySec is in seconds, so a staySec of 5 waits 5000 ms. The extension check
                // ignores case, so .MP4 also counts as a movie and never advances here.
                delay(point.staySec * 1000L)
                sendResult(Result.OK)
            }
        }
    }

    override fun onPause(isPause: Boolean) {
        super.onPause(isPause)
        // Redraws so the scene takes the current getCountSec value on both pause and resume.
        updateView()
    }

    private fun updateView() {
        setSceneView(SceneView.DocentPoint(
            countSec = getCountSec(),
            path = point.image,
            onOk = ::onOk,
            onCancel = ::onCancel,
            onMoviePlay = ::onMoviePlay))
    }

    private fun onOk() {
        // If the task scope is null, the tap sends nothing.
        TaskManager.taskCoroutineScope?.launch { sendResult(Result.OK) }
    }
    private fun onCancel() {
        TaskManager.taskCoroutineScope?.launch { sendResult(Result.CANCEL) }
    }
    // Idle checking is off while a movie is playing
    private fun onMoviePlay(isPlay: Boolean) {
        UserSessionObj.idleCheck = !isPlay
    }
}
