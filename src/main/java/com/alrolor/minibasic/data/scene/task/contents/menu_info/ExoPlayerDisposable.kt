package com.alrolor.minibasic.data.scene.task.contents.menu_info

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

/**
 * Releases the player when the effect leaves composition.
 */
class ExoPlayerDisposable(
    private val exoPlayer:ExoPlayer
) :DisposableEffectResult{
    override fun dispose() {
        // Pausing first reports the end of playback to the listeners, which release alone does not.
        exoPlayer.pause()
        exoPlayer.release()
    }

}
