/*
 * Creates the PlayerView for a scene movie and attaches the given player with its controller shown
 * automatically. It also sets the player up to report playback changes to the scene view.
 */
package com.alrolor.minibasic.data.scene.task.contents.menu_info

import android.content.Context

import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

import com.alrolor.minibasic.view.layer1_scene.SceneView

class PlayerViewFactory(private val exoPlayer: ExoPlayer,private val sceneView: SceneView.MenuInfoList) :
    (Context) -> PlayerView {
    override fun invoke(ctx: Context): PlayerView {
        return PlayerView(ctx).apply {
            player = exoPlayer
            useController = true
            controllerAutoShow = true
            val audioAttributes = AudioAttributes.Builder()
                .setUsage(C.USAGE_MEDIA)
                .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
                .build()
            // Passing true lets the player handle audio focus itself.
            exoPlayer.setAudioAttributes(audioAttributes, true)
            exoPlayer.addListener(SceneMoviePlayListener(sceneView))
        }
    }
}
