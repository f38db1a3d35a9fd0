package com.alrolor.minibasic.data.scene.task.contents.menu_info

import android.net.Uri
import android.os.Environment
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.alrolor.minibasic.R
import com.alrolor.minibasic.data.scene.task.MiniBlackBg
import com.alrolor.minibasic.data.scene.task.NeonCompose
import com.alrolor.minibasic.data.scene.task.NeonRoundBox
import com.alrolor.minibasic.data.scene.task.lp
import com.alrolor.minibasic.data.scene.task.lpWToDpW
import com.alrolor.minibasic.view.layer1_scene.SceneView
import com.skydoves.landscapist.coil.CoilImage
import java.io.File

@Composable
fun MenuInfoListSceneScreen(sceneView: SceneView.MenuInfoList) {
    MiniBlackBg {
        NeonRoundBox(
            modifier = Modifier.lp(54, 144, 480, 888),
            strokeColor = NeonCompose.darkGrayColor,
            strokeWidth = 24
        ) {
            MenuInfoListSceneRoundBoxContent(sceneView)
        }

        // A negative index means no menu is selected and yields no images; a negative subIndex
        // means the top-level menu's own images are used.
        val imageArr: List<String> = if (sceneView.index >= 0) {
            if (sceneView.subIndex >= 0) {
                sceneView.menuInfoContents.menuInfoList[sceneView.index].subMenuInfoArr[sceneView.subIndex].imageArr
            } else {
                sceneView.menuInfoContents.menuInfoList[sceneView.index].imageArr
            }
        } else {
            emptyList()
        }

        // Guards against a stale or wrapped imageIndex, which may exceed the list after a drag.
        if (sceneView.imageIndex < imageArr.size) {
            val imageFile = imageArr[sceneView.imageIndex]
            if (imageFile.isNotEmpty()) {
                var offset by remember { mutableFloatStateOf(0f) }
                Box(
                    modifier = Modifier.lp(587, 208, 1280, 760)
                        .pointerInput(Unit) {
                            detectDragGestures(
                                onDrag = { _, dragAmount ->
                                    offset += dragAmount.x
                                    while (offset >= 20f) {
                                        offset = 0f
                                        sceneView.imageIndex--
                                        if (sceneView.imageIndex < 0) {
                                            // Stepping back past the first image wraps to
                                            // Int.MAX_VALUE, which fails the size check below, so
                                            // no image is drawn until the index is reported and
                                            // replaced.
                                            sceneView.imageIndex = Int.MAX_VALUE
                                        }
                                    }
                                    while (offset <= -20f) {
                                        offset = 0f
                                        sceneView.imageIndex++
                                    }
                                },
                                onDragEnd = {
                                    sceneView.onMenuInfo.invoke(
                                        sceneView.index,
                                        sceneView.subIndex,
                                        sceneView.imageIndex,
                                        sceneView.subItemUnfold
                                    )
                                }
                            )
                        },
                    contentAlignment = Alignment.TopStart
                ) {
                    if (imageFile.startsWith("http", true)) {
                        // Remote images are not displayed here
                    } else {
                        if (imageFile.endsWith(".mp4", true)) {
                            val context = LocalContext.current
                            // The player is created once per composition of this branch and
                            // released when it leaves, so switching to an image or another entry
                            // frees it.
                            val exoPlayer = remember { ExoPlayer.Builder(context).build() }
                            DisposableEffect(Unit) {
                                onDispose {
                                    exoPlayer.pause()
                                    exoPlayer.release()
                                }
                            }

                            AndroidView(
                                factory = { ctx ->
                                    PlayerView(ctx).apply {
                                        useController = false
                                        hideController()
                                        player = exoPlayer
                                        resizeMode =
                                            AspectRatioFrameLayout.RESIZE_MODE_FIT
                                        requestFocus()
                                    }
                                },
                                modifier = Modifier.lp(0, 0, 1280, 888).wrapContentSize(),
                                update = remember(imageFile) {
                                    { playerView: PlayerView ->
                                        playerView.player?.setMediaItem(MediaItem.fromUri(Uri.fromFile(File(imageFile))))
                                        playerView.player?.prepare()
                                        playerView.player?.playWhenReady = true
                                    }
                                }
                            )
                        } else {
                            CoilImage(
                                imageModel = File(
                                    Environment.getExternalStorageDirectory().path + "/" +
                                            stringResource(id = R.string.app_name),
                                    imageFile
                                ),
                                modifier = Modifier.lp(0, 0, 1280, 888).wrapContentSize(),
                                contentScale = ContentScale.Fit
                            )
                        }
                    }
                }
            }
        }

        // Thumbnails appear only when there is more than one image to choose from.
        if (imageArr.size > 1) {
            LazyRow(
                modifier = Modifier.lp(587, 996, 1280, 16).wrapContentSize(),
                horizontalArrangement = Arrangement.spacedBy(lpWToDpW(24)),
                verticalAlignment = Alignment.CenterVertically,
                content = {
                    itemsIndexed(imageArr) { i, image ->
                        MenuInfoListSceneThumbnail(sceneView, image)
                    }
                }
            )
        }
    }
}
