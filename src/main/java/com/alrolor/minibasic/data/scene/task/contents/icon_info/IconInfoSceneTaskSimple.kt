/*
 * Shows the selected entry of the icon info list as a scene and waits for a result that ends it.
 * The task sets an IconInfo scene view, then suspends until the first result arrives: BACK from a
 * screen tap, the player's exit button or a navigation caption tap, HOME from a caption tap, or
 * IDLE from the idle job. The composable chooses how to draw the entry. Movie entries play in an
 * ExoPlayer inside a PlayerView and report their playing state back to the task, which switches
 * the idle check. Other entries load as an image from external storage.
 */
package com.alrolor.minibasic.data.scene.task.contents.icon_info

import android.net.Uri
import android.os.Environment
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.alrolor.minibasic.R
import com.alrolor.minibasic.data.CaptionObj
import com.alrolor.minibasic.data.IdleCheckerObj
import com.alrolor.minibasic.data.contents.IconInfoContents
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.MiniCompose
import com.alrolor.minibasic.data.scene.task.ResultSceneTask
import com.alrolor.minibasic.data.scene.task.addIdleJob
import com.alrolor.minibasic.data.scene.task.addNavigationCaptionTapJob
import com.alrolor.minibasic.data.scene.task.lp
import com.alrolor.minibasic.data.scene.task.MiniImage
import com.alrolor.minibasic.view.layer1_scene.SceneView
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.coil.CoilImage
import java.io.File

/**
 * Shows one icon's contents (an image, or an mp4 played full screen); a tap or BACK returns to
 * the list.
 */
class IconInfoSceneTaskSimple(
    private val iconInfoContents: IconInfoContents,
    private val index: Int
) : ResultSceneTask<IconInfoSceneTaskSimple.Result>() {
    enum class Result {
        BACK,
        HOME,
        IDLE,
    }

    /**
     * The list lookup throws if index is outside iconInfoList. The view and both jobs are set up
     * before receiveResult, so it waits for whichever of them sends first.
     */
    suspend operator fun invoke(sceneManager: SceneManager): Result {
        CaptionObj.showAll()
        setSceneView(sceneManager, SceneView.IconInfo(iconInfoContents.iconInfoList[index], ::onBack, ::onMoviePlay))
        addIdleJob { sendResult(Result.IDLE) }
        addNavigationCaptionTapJob({ sendLaunchResult(Result.BACK) }, { sendLaunchResult(Result.HOME) })
        return receiveResult(sceneManager)
    }

    /**
     * Passed to the view as its back callback. The screen's click handler and the movie's exit
     * button both call it.
     */
    private fun onBack() {
        sendLaunchResult(Result.BACK)
    }

    // While the movie plays, the idle check is off, so a long movie is not cut short; the next
    // scene's idle job turns it on again.
    private fun onMoviePlay(isPlay: Boolean) {
        IdleCheckerObj.idleCheck = !isPlay
    }
}

@Composable
fun IconInfoSceneScreen(sceneView: SceneView.IconInfo) {
    Box(
        modifier = Modifier
            .fillMaxSize(1.0f)
            .background(color = MiniCompose.bgColor)
            .clickable(
                onClick = { sceneView.onBack() }
            ),

        contentAlignment = Alignment.TopStart,
    ) {


            // The case is chosen by file extension, ignoring case. For example, "clip.MP4" takes
            // the player branch, while "icon.png" takes the image branch.
            if( sceneView.iconInfo.contentsImage.endsWith(".mp4" , ignoreCase = true) ) {
                var isExitBtn by remember { mutableStateOf(false) }
                var isDlg    by remember { mutableStateOf(false) }
                val context = LocalContext.current
                // The player is remembered, so it is built, prepared and set to start on its own
                // only once while this branch stays composed. It reads the file at the external
                // storage root plus "/MiniBasic/" plus the entry name.
                val exoPlayer = remember {
                    ExoPlayer.Builder(context).build().apply {
                        setMediaItem(
                            MediaItem.fromUri(
                                Uri.fromFile(
                                    File(
                                        Environment.getExternalStorageDirectory().path +
                                                "/MiniBasic/${sceneView.iconInfo.contentsImage}"
                                    )
                                )
                            )
                        )

                        prepare()
                        playWhenReady = true
                    }
                }

                // Remembered as well, so the AndroidView factory hands over this same view,
                // already attached to the player. The controller does not show on its own; it
                // appears when the user touches the video.
                val playerView = remember {
                    PlayerView(context).apply {
                        player = exoPlayer
                        useController = true
                        setControllerAutoShow(/*autoShow=*/false)

                        // Play as media (movie) content and let the player handle audio focus
                        val audioAttributes = AudioAttributes.Builder()
                            .setUsage(C.USAGE_MEDIA)
                            .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
                            .build()
                        exoPlayer.setAudioAttributes(audioAttributes, /* handleAudioFocus= */ true)

                        // Exit button follows the controller's visibility
                        setControllerVisibilityListener(
                            PlayerView.ControllerVisibilityListener { visibility ->
                                isExitBtn = (visibility == View.VISIBLE)
                            }
                        )

                        // Every change in playing state goes to the task's onMoviePlay callback.
                        // Play turns the idle check off, and pause or end turns it back on.
                        exoPlayer.addListener(object : Player.Listener {
                            override fun onIsPlayingChanged(isPlaying: Boolean) {
                                sceneView.onMoviePlay(isPlaying)
                            }
                        })
                    }
                }

                // With Unit as its key, the effect runs once. The player is released when this
                // branch leaves the composition, for example when the scene changes or the entry
                // is not an mp4.
                DisposableEffect(Unit) {
                    onDispose { exoPlayer.release() }
                }
                AndroidView(
                    factory  = { playerView },
                    modifier = Modifier.fillMaxSize(1.0f)
                )

                // isExitBtn follows the controller listener, so the exit button shows only while
                // the controller is visible.
                if (isExitBtn) {
                    MiniImage(
                        resId = R.drawable.player_exit_btn,
                        modifier = Modifier
                            .lp(x = 1758, y = 43, width = 96, height = 96)
                            .clickable(onClick = {
                                playerView.hideController()
                                isDlg = true
                                sceneView.onBack()
                            })
                    )
                }
            }
            else {
                // The folder comes from the app_name string resource under the external storage
                // root, and the entry name is the file inside it. The image is stretched to fill
                // the box.
                val imageFile = File(Environment.getExternalStorageDirectory().path
                        + "/" + stringResource(R.string.app_name), sceneView.iconInfo.contentsImage)
                CoilImage(
                    imageModel   = { imageFile },
                    imageOptions = ImageOptions(contentScale = ContentScale.FillBounds)
                )

            }
    }
}
