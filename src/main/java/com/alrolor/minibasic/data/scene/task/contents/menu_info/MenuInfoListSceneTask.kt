/*
 * Runs the menu info scene. The task keeps the selected entry, sub-entry, image position and
 * per-entry unfold flags, and after each change it builds a new SceneView.MenuInfoList from them
 * and sets it on the SceneManager. The view's callbacks feed taps and swipes back into that state,
 * so control cycles view to task to view until an idle timeout or a navigation caption tap ends
 * invoke with a Result. MenuInfoListSceneScreen draws that view without state of its own, choosing
 * the image list from the indices and showing a local picture or an mp4 video, plus page dots.
 */
package com.alrolor.minibasic.data.scene.task.contents.menu_info

import android.os.Environment
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.exoplayer.ExoPlayer
import com.alrolor.minibasic.R
import com.alrolor.minibasic.data.CaptionObj
import com.alrolor.minibasic.data.IdleCheckerObj
import com.alrolor.minibasic.data.contents.MenuInfoContents
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.ResultSceneTask
import com.alrolor.minibasic.data.scene.task.addIdleJob
import com.alrolor.minibasic.data.scene.task.addNavigationCaptionTapJob
import com.alrolor.minibasic.data.scene.task.MiniBlackBg
import com.alrolor.minibasic.data.scene.task.NeonCompose
import com.alrolor.minibasic.data.scene.task.NeonRoundBox
import com.alrolor.minibasic.data.scene.task.lp
import com.alrolor.minibasic.data.scene.task.lpWToDpW
import com.alrolor.minibasic.view.layer1_scene.SceneView
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.coil.CoilImage
import java.io.File

class MenuInfoListSceneTask(
    private val menuInfoContents: MenuInfoContents
) : ResultSceneTask<MenuInfoListSceneTask.Result>() {
    /**
     * HOME and BACK come from navigation caption taps, and IDLE comes from the idle timeout.
     */
    enum class Result { HOME, BACK, IDLE }

    // state: no menu selected at first (index -1); subIndex -1 is the menu's own images
    private var index = -1
    private var subIndex = -1
    /**
     * Position within whichever image list index and subIndex select.
     */
    private var imageIndex = 0
    /**
     * One unfold flag per menu entry, all folded at first, and replaced by the array the view
     * reports back.
     */
    private var subItemUnfold = Array(menuInfoContents.menuInfoList.size) { false }

    /**
     * Shows the captions and the first view, registers the idle and caption-tap jobs, then
     * suspends in receiveResult until one of those jobs sends a result.
     */
    suspend operator fun invoke(sceneManager: SceneManager): Result {
        CaptionObj.showAll()
        updateView(sceneManager)
        addIdleJob { sendResult(Result.IDLE) }
        addNavigationCaptionTapJob({ sendLaunchResult(Result.BACK) }, { sendLaunchResult(Result.HOME) })
        return receiveResult(sceneManager)
    }

    /**
     * Rebuilds the whole view from the current fields each time, and the callbacks capture
     * sceneManager so that later state changes redraw the same scene.
     */
    private fun updateView(sceneManager: SceneManager) {
        setSceneView(
            sceneManager,
            SceneView.MenuInfoList(
                menuInfoContents,
                index, subIndex, imageIndex,
                subItemUnfold,
                { i, j, k, unfold -> onMenuInfo(sceneManager, i, j, k, unfold) },
                { onDragEnd(sceneManager, it) },
                ::onMoviePlay
            )
        )
    }

    /**
     * Overwrites all selection state with what the view reports, then redraws. For example, a tap
     * on entry 2 arrives as (2, -1, 0, flags) and shows entry 2's own first image.
     */
    private fun onMenuInfo(sceneManager: SceneManager, index: Int, subIndex: Int, imageIndex: Int, isUnfold: Array<Boolean>) {
        this.index = index
        this.subIndex = subIndex
        this.imageIndex = imageIndex
        subItemUnfold = isUnfold
        updateView(sceneManager)
    }

    /**
     * -1 shows the previous image and 1 the next, stopping at the first and last image.
     */
    private fun onDragEnd(sceneManager: SceneManager, offset: Int) {
        // With no entry selected there is no image list to page through.
        if (index < 0) return
        val menuInfo = menuInfoContents.menuInfoList[index]
        val imageArr = if (subIndex >= 0) menuInfo.subMenuInfoArr[subIndex].imageArr else menuInfo.imageArr
        // Example: with 3 images and imageIndex 2, an offset of 1 gives 3, which is outside
        // indices 0..2, so nothing changes.
        if (imageIndex + offset in imageArr.indices) {
            imageIndex += offset
            updateView(sceneManager)
        }
    }

    // Idle checking is off while a movie is playing
    private fun onMoviePlay(enable: Boolean) {
        IdleCheckerObj.idleCheck = !enable
    }
}

/**
 * Renders the list panel and the image area only from sceneView's indices and callbacks.
 */
@Composable
fun MenuInfoListSceneScreen(sceneView: SceneView.MenuInfoList) {
    MiniBlackBg {
        NeonRoundBox(
            modifier = Modifier.lp(54, 144, 480, 888),
            bgColor = NeonCompose.darkGrayColor,
            roundSize = 24
        ) {
            MenuInfoListContent(sceneView)
        }

        // Uses the sub-entry's images when subIndex is set, else the entry's own, and with no
        // entry selected the list is empty so no image or dots are drawn.
        val imageArr: List<String> = if (sceneView.index >= 0) {
            if (sceneView.subIndex >= 0) {
                sceneView.menuInfoContents.menuInfoList[sceneView.index].subMenuInfoArr[sceneView.subIndex].imageArr
            } else {
                sceneView.menuInfoContents.menuInfoList[sceneView.index].imageArr
            }
        } else {
            emptyList()
        }

        // Guards against an imageIndex past the end of the list.
        if (sceneView.imageIndex < imageArr.size) {
            val imageFile = imageArr[sceneView.imageIndex]
            // An empty file name leaves the image area out.
            if (imageFile.isNotEmpty()) {
                // A swipe over the image reports -1 / 1 through onDragEnd to change the page.
                val offset = remember { mutableFloatStateOf(0f) }
                Box(
                    modifier = Modifier.lp(587, 208, 1280, 760)
                        .pointerInput(Unit) {
                            detectMenuInfoDrag(offset, sceneView)
                        },
                    contentAlignment = Alignment.TopStart
                ) {
                    if (imageFile.startsWith("http", true)) {
                        // Remote images are not displayed here
                    } else {
                        // Names ending in .mp4, in any letter case, play as video, and any other
                        // name loads as an image file.
                        if (imageFile.endsWith(".mp4", true)) {
                            val context = LocalContext.current
                            // The player is created once per composition of this branch and
                            // released when it leaves, so switching to an image or another entry
                            // frees it. The media is loaded again only when imageFile changes.
                            val exoPlayer = remember { ExoPlayer.Builder(context).build() }
                            DisposableEffect(Unit, effect = ExoPlayerDisposeEffect(exoPlayer))

                            AndroidView(
                                factory = PlayerViewFactory(exoPlayer, sceneView),
                                modifier = Modifier.lp(0, 0, 1280, 888).wrapContentSize(),
                                update = remember(imageFile) { PlayerMediaLoader(imageFile) }
                            )
                        } else {
                            // Local files are resolved under a folder named by the app_name string
                            // at the root of external storage.
                            val imagePath = Environment.getExternalStorageDirectory().path + "/" +
                                    stringResource(id = R.string.app_name)
                            CoilImage(
                                imageModel = { File(imagePath, imageFile) },
                                modifier = Modifier.lp(0, 0, 1280, 888).wrapContentSize(),
                                imageOptions = ImageOptions(contentScale = ContentScale.Fit)
                            )
                        }
                    }
                }
            }
        }

        // Page dots appear only when there is more than one image to choose from.
        if (imageArr.size > 1) {
            LazyRow(
                modifier = Modifier.lp(587, 996, 1280, 16).wrapContentSize(),
                horizontalArrangement = Arrangement.spacedBy(lpWToDpW(24)),
                verticalAlignment = Alignment.CenterVertically,
                content = MenuInfoListImageItems(imageArr, sceneView)
            )
        }
    }
}
