/*
 * Serves as a DisposableEffect body that sets nothing up and returns ExoPlayerDisposable, which
 * pauses and releases the player when the effect is disposed.
 */
package com.alrolor.minibasic.data.scene.task.contents.menu_info

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.media3.exoplayer.ExoPlayer

class ExoPlayerDisposeEffect(private val exoPlayer: ExoPlayer) :
    (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        return ExoPlayerDisposable(exoPlayer)
    }
}
