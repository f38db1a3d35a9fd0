/*
 * Draws the contents home scene on a black background, with a logo at the top and a horizontally
 * scrolling row holding one neon card per contents slot. The logo is a file named by
 * sceneView.logoImage in an app-named folder under external storage, loaded with CoilImage; when
 * the name is empty, the bundled caption logo shows instead. Each card shows the slot's icon and
 * name, and a tap calls sceneView.onContents with the slot's index. The row's scroll position is
 * held in ContentsHomeSceneTask.listState, so it survives leaving and re-entering this screen.
 */
package com.alrolor.minibasic.data.scene.task.contents

import android.os.Environment
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import com.alrolor.minibasic.R
import com.alrolor.minibasic.data.scene.task.MiniBlackBg
import com.alrolor.minibasic.data.scene.task.MiniImage
import com.alrolor.minibasic.data.scene.task.MiniText
import com.alrolor.minibasic.data.scene.task.NeonCompose
import com.alrolor.minibasic.data.scene.task.NeonRoundBox
import com.alrolor.minibasic.data.scene.task.lp
import com.alrolor.minibasic.data.scene.task.lpSize
import com.alrolor.minibasic.data.scene.task.lpToSp
import com.alrolor.minibasic.data.scene.task.lpWToDpW
import com.alrolor.minibasic.view.layer1_scene.SceneView
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.coil.CoilImage
import java.io.File

/**
 * 컨텐츠 홈 화면: 로고와 slot 목록(아이콘, 이름). slot 을 누르면 그 slot 이 열린다.
 */
@Composable
fun ContentsHomeSceneScreen(sceneView: SceneView.ContentsHome) {
    MiniBlackBg {
        // The logo file is read relative to the app folder; without one the bundled logo shows.
        if (sceneView.logoImage.isNotEmpty()) {
            // The folder is the external storage root joined with the app_name string. For
            // example, logoImage "logo.png" resolves to <root>/<app_name>/logo.png.
            val logoFile = File(
                Environment.getExternalStorageDirectory().path + "/" + stringResource(R.string.app_name),
                sceneView.logoImage
            )
            // imageModel takes a lambda, so Coil receives the File only when it loads.
            CoilImage(
                imageModel = { logoFile },
                modifier = Modifier.lp(632, 120, 656, 144),
                imageOptions = ImageOptions(contentScale = ContentScale.Fit, contentDescription = "")
            )
        } else {
            // Uses the same lp box as the file logo, so both versions occupy the same area.
            MiniImage(R.drawable.caption_logo, Modifier.lp(632, 120, 656, 144), contentScale = ContentScale.Fit)
        }

        // Slots in file order; the scroll position lives in ContentsHomeSceneTask.listState.
        LazyRow(
            modifier = Modifier.lp(64, 344, 1792, 520),
            state = ContentsHomeSceneTask.listState,
            horizontalArrangement = Arrangement.spacedBy(32.lpWToDpW(), Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The index passed to onContents is the slot's position in contentsList. The home task
            // wraps it into ContentsId.ContentsTask(index), so this list must keep the order the
            // task expects.
            itemsIndexed(sceneView.contentsList) { index, contents ->
                NeonRoundBox(
                    Modifier.lpSize(400, 480).clickable { sceneView.onContents(index) },
                    NeonCompose.blackColor,
                    NeonCompose.roundLineWidth,
                    NeonCompose.neonColor,
                    32
                ) {
                    MiniImage(contents.iconRes, Modifier.lp(100, 64, 200, 200), contentScale = ContentScale.Fit)
                    // wrapContentSize uses its default centered alignment, so the name sits
                    // centered inside the area lp gives it.
                    MiniText(
                        contents.name,
                        Modifier.lp(16, 312, 368, 120).wrapContentSize(),
                        NeonCompose.whiteColor,
                        NeonCompose.fontSize48.lpToSp()
                    )
                }
            }
        }
    }
}
