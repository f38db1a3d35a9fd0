package com.alrolor.minibasic.data.scene.task.contents.promote

import android.os.Environment
import android.widget.VideoView
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import com.alrolor.minibasic.R
import com.alrolor.minibasic.data.scene.task.MiniBlackBg
import com.alrolor.minibasic.view.layer1_scene.SceneView

@Composable
fun  PromoteRunningSceneScreen(sceneView: SceneView.PromoteRunning){
    // The index is seeded once from sceneView.movieIndex; a later sceneView with a different
    // movieIndex does not reset it.
    val movieIndex = remember {  mutableIntStateOf(sceneView.movieIndex) }
    val appName = stringResource(id = R.string.app_name)

    // With no movies, a black background is shown instead, avoiding an index into an empty list.
    if(sceneView.movieList.isNotEmpty())
        AndroidView(
            modifier = Modifier
                .fillMaxSize()
                .clickable {
                    // Any tap on the video pauses the scene.
                    sceneView.onPause()
                },
            factory = {
                VideoView(it).apply {
                    setVideoPath(
                        "${Environment.getExternalStorageDirectory().path}/$appName/${sceneView.movieList[movieIndex.intValue]}"
                    )

                    // Looping is off so each movie reaches completion and the list advances.
                    setOnPreparedListener { mp ->
                        mp.isLooping = false
                    }

                    // Advance to the next movie in the list, wrapping around at the end
                    setOnCompletionListener {
                        // Wraps to the first movie after the last, e.g. with 3 movies index 2
                        // becomes 0. The list is non-empty here, so the modulo never divides by
                        // zero.
                        movieIndex.intValue = (movieIndex.intValue + 1) % sceneView.movieList.size
                        sceneView.onNext(movieIndex.intValue)
                        setVideoPath("${Environment.getExternalStorageDirectory().path}/$appName/${sceneView.movieList[movieIndex.intValue]}")
                        start()
                    }

                    setOnErrorListener { mediaPlayer, what, extra ->
                        sceneView.onError("media play error: ${sceneView.movieList[movieIndex.intValue]}")
                        // Returning true marks the error handled, so the completion listener is
                        // not also called.
                        true
                    }

                    start()
                }
            }

        )
    else
        MiniBlackBg {
        }
}
