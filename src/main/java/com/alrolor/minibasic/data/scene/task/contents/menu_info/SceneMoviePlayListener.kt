/*
 * Forwards each change in the player's is-playing state to the scene view's onMoviePlay.
 */
package com.alrolor.minibasic.data.scene.task.contents.menu_info

import androidx.media3.common.Player

import com.alrolor.minibasic.view.layer1_scene.SceneView

class SceneMoviePlayListener(private val sceneView: SceneView.MenuInfoList) :Player.Listener{
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        sceneView.onMoviePlay(isPlaying)
    }
}
