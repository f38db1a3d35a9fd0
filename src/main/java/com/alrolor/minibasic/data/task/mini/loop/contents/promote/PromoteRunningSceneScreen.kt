/*
 * Plays the scene's video files in a full-screen VideoView, one after another. It starts at
 * sceneView.movieIndex and loops back to the first file after the last. Each time a file finishes,
 * it reports the new position through onNext. A tap anywhere calls onPause. An empty list shows
 * only the black background.
 */
package com.alrolor.minibasic.data.task.mini.loop.contents.promote

import android.os.Environment
import android.widget.VideoView
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import com.alrolor.minibasic.R
import com.alrolor.minibasic.data.task.MiniBlackBg
import com.alrolor.minibasic.view.layer1_scene.SceneView

@Composable
fun PromoteRunningSceneScreen(sceneView: SceneView.PromoteRunning) {
    // remember keeps the position across recompositions. movieIndex is read only when this state
    // is first created, so later changes to it are not picked up here.
    var index by remember { mutableIntStateOf(sceneView.movieIndex) }
    val appName = stringResource(R.string.app_name)

    if(sceneView.movieList.isNotEmpty()) {
        AndroidView(
            modifier = Modifier.fillMaxSize().clickable { sceneView.onPause() },
            factory = { context ->
                VideoView(context).apply {
                    val videoUrl =
                        Environment.getExternalStorageDirectory().path + "/$appName/${sceneView.movieList[index]}"
                    setVideoPath(videoUrl)
                    setOnPreparedListener { mediaPlayer -> mediaPlayer.isLooping = false }
                    setOnCompletionListener {
                        // The modulo wraps the position: with three files, index 2 becomes 0, so
                        // playback never runs past the list.
                        index = (index + 1) % sceneView.movieList.size
                        sceneView.onNext(index)
                        setVideoPath(Environment.getExternalStorageDirectory().path + "/$appName/${sceneView.movieList[index]}")
                        start()
                    }
                    start()
                }
            }
        )
    } else {
        MiniBlackBg {

        }
    }
}
