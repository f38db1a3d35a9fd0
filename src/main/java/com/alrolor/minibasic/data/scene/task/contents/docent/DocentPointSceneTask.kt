package com.alrolor.minibasic.data.scene.task.contents.docent

import android.content.Context
import android.net.Uri
import android.os.Environment
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.alrolor.minibasic.R
import com.alrolor.minibasic.data.IdleCheckerObj
import com.alrolor.minibasic.data.contents.ContentsManager
import com.alrolor.minibasic.data.contents.DocentContents
import com.alrolor.minibasic.data.robot.RobotObj
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.CountSceneTask
import com.alrolor.minibasic.data.scene.task.MiniBlackBg
import com.alrolor.minibasic.data.scene.task.MiniText
import com.alrolor.minibasic.data.scene.task.NeonCompose
import com.alrolor.minibasic.data.scene.task.NeonRoundTextBox
import com.alrolor.minibasic.data.scene.task.lp
import com.alrolor.minibasic.data.scene.task.lpToSp
import com.alrolor.minibasic.view.layer1_scene.SceneView
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.coil.CoilImage
import java.io.File

/**
 * One docent point after arrival: shows the point's image or movie and speaks its tts. A still
 * image continues on its own after staySec; a movie waits for OK or cancel.
 */
class DocentPointSceneTask(private val point: DocentContents.Point) :
    CountSceneTask<DocentPointSceneTask.Result>(point.staySec) {
    /**
     * OK comes from the button or the still-image countdown, CANCEL from the cancel button, and
     * IDLE from the idle watcher.
     */
    enum class Result { OK, CANCEL, IDLE }

    suspend operator fun invoke(sceneManager: SceneManager): Result {
        // The view is set before any job starts because a movie point's first job does nothing, so
        // without this a movie point would never be shown.
        updateView(sceneManager)
        addJobResult {
            // Still images advance on their own after staySec; movies do not
            if (!point.image.endsWith(".mp4", true)) {
                // Each tick rebuilds the view so the button label shows the new countSec.
                runCountJob(sceneManager) { updateView(sceneManager) }
                sendResult(Result.OK)
            }
        }
        addJobResult {
            // Idle once nobody touched or was seen for idleDocentPauseTimeoutSec; 0 or less turns
            // the check off.
            IdleCheckerObj.reset()
            // The limit is recomputed on each emission, so a changed timeout applies without
            // restarting the task; 30 seconds gives 30000 ms.
            IdleCheckerObj.idleTimeSf.collect {
                val timeoutMs = ContentsManager.idleDocentPauseTimeoutSec * 1000
                if (ContentsManager.idleDocentPauseTimeoutSec > 0 && (it.first > timeoutMs || it.second > timeoutMs)) {
                    sendResult(Result.IDLE)
                }
            }
        }
        return receiveResult(sceneManager)
    }

    private fun updateView(sceneManager: SceneManager) {
        // hashCode() belongs to this task, so the tts key stays the same across count updates and
        // changes for the next point. The screen therefore speaks once per point.
        setSceneView(
            sceneManager,
            SceneView.DocentPoint(
                point.name, countSec,
                point.image,
                ::onOk, ::onCancel,
                ::onMoviePlay,
                hashCode(), 0,
                ::onTtsPlay
            )
        )
    }

    /**
     * The view calls this once per point; an empty point.tts falls back to an arrival line built
     * from point.name.
     */
    @Suppress("UNUSED_PARAMETER")
    private suspend fun onTtsPlay(context: Context, key: Int, index: Int) {
        RobotObj.playText(point.tts.ifEmpty { "${point.name}에 도착하였습니다." }, 0.5f)
    }

    private fun onOk() {
        sendLaunchResult(Result.OK)
    }

    private fun onCancel() {
        sendLaunchResult(Result.CANCEL)
    }

    // Idle checking is off while a movie is playing
    private fun onMoviePlay(isPlay: Boolean) {
        IdleCheckerObj.idleCheck = !isPlay
    }
}

/**
 * Point screen: the name, the image or movie centred below it, and the cancel and ok buttons.
 */
@Composable
fun DocentPointSceneScreen(sceneView: SceneView.DocentPoint) {
    val context = LocalContext.current
    // Keyed on the tts id, so the point's tts is spoken once and not again on each countdown
    // update of the view.
    LaunchedEffect(sceneView.ttsId, sceneView.ttsIndex) {
        sceneView.onTtsPlay(context, sceneView.ttsId, sceneView.ttsIndex)
    }
    // This is the same case-insensitive ".mp4" test the task uses, so only a point the task counts
    // down shows a countdown label.
    val isMovie = sceneView.imageFile.endsWith(".mp4", true)

    MiniBlackBg {
        MiniText(
            text = sceneView.name,
            modifier = Modifier
                .lp(0, 144, 1920, 80)
                .wrapContentSize(),
            color = NeonCompose.whiteColor,
            fontSize = lpToSp(NeonCompose.fontSize64)
        )

        // The image or movie is read relative to the app-named folder on external storage.
        val file = File(
            Environment.getExternalStorageDirectory().path + "/" + stringResource(R.string.app_name),
            sceneView.imageFile
        )
        // Movie and image share one 1138 by 640 area, centred: 391 + 1138 + 391 = 1920.
        if (isMovie) {
            // Keyed on the file, so count updates reuse the running player and a new file builds a
            // new one.
            val exoPlayer = remember(sceneView.imageFile) {
                ExoPlayer.Builder(context).build().apply {
                    setMediaItem(MediaItem.fromUri(Uri.fromFile(file)))
                    addListener(object : Player.Listener {
                        override fun onIsPlayingChanged(isPlaying: Boolean) {
                            sceneView.onMoviePlay(isPlaying)
                        }
                    })
                    prepare()
                    // Playback starts on its own once prepared, which reports playing and turns
                    // idle checking off.
                    playWhenReady = true
                }
            }
            // Keyed on the player, so a replaced player is released, as well as the one in use
            // when the screen is left.
            DisposableEffect(exoPlayer) {
                // Pausing first reports the end of playback, which release alone does not.
                onDispose {
                    exoPlayer.pause()
                    exoPlayer.release()
                }
            }
            AndroidView(
                factory = { ctx ->
                    PlayerView(ctx).apply {
                        player = exoPlayer
                        useController = true
                    }
                },
                modifier = Modifier.lp(391, 240, 1138, 640)
            )
        } else {
            // Fit keeps the aspect ratio inside the area, so a picture of another shape is
            // letterboxed, not stretched.
            CoilImage(
                imageModel = { file },
                modifier = Modifier.lp(391, 240, 1138, 640),
                imageOptions = ImageOptions(contentScale = ContentScale.Fit, contentDescription = "")
            )
        }

        NeonRoundTextBox(
            NeonCompose.twoButton1Mod().clickable { sceneView.onCancel() },
            NeonCompose.darkGrayColor,
            32,
            "취소",
            NeonCompose.whiteColor,
            NeonCompose.smallFontSize
        )

        // A still image shows the seconds left before it continues on its own.
        NeonRoundTextBox(
            NeonCompose.twoButton2Mod().clickable { sceneView.onOk() },
            NeonCompose.neonColor,
            32,
            if (isMovie) "확인" else "확인 (${sceneView.countSec})",
            NeonCompose.blackColor,
            NeonCompose.smallFontSize
        )
    }
}
