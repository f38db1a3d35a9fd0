/*
 * Points the view's player at a file in the MiniBasic folder of external storage and prepares it,
 * and nothing happens if the view has no player.
 */
package com.alrolor.minibasic.data.scene.task.contents.menu_info

import android.net.Uri
import android.os.Environment

import androidx.media3.common.MediaItem
import androidx.media3.ui.PlayerView

import java.io.File

class PlayerMediaLoader(private val imageFile:String) : (PlayerView) -> Unit {
    override fun invoke(playerView: PlayerView) {
        playerView.player?.setMediaItem(MediaItem.fromUri(Uri.fromFile(File("${Environment.getExternalStorageDirectory().path}/MiniBasic/${imageFile}"))))
        playerView.player?.prepare()
    }
}
