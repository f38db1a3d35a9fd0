/*
 * Draws the icon info list through a shared image-and-name list. IconInfoListSceneScreen turns
 * each contents entry into an (image, name) pair and hands the pairs to ImageNameListScreen,
 * together with the contents' name as title and the scene's callback. ImageNameListScreen lays the
 * pairs out as tappable boxes in a horizontal lazy row and reports a tap as the pair's position in
 * the list.
 */
package com.alrolor.minibasic.data.scene.task.contents.icon_info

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
 * 아이콘 안내 목록: 아이콘마다 이미지와 이름을 보여주고, 누르면 그 안내를 연다.
 */
@Composable
fun IconInfoListSceneScreen(sceneView: SceneView.IconInfoList) {
    // The pairs keep the list's order, so a reported index is also the entry's index in
    // iconInfoList.
    ImageNameListScreen(
        sceneView.iconInfoContents.name,
        sceneView.iconInfoContents.iconInfoList.map { it.image to it.name },
        sceneView.onIconInfo
    )
}

/**
 * A title over a row of neon boxes, each with an image (read from the app folder on external
 * storage) and a name; a tap gives the box's index. The external app list uses it too.
 */
@Composable
fun ImageNameListScreen(title: String, imageNameList: List<Pair<String, String>>, onIndex: (Int) -> Unit) {
    MiniBlackBg {
        MiniText(
            title,
            Modifier.lp(0, 144, 1920, 80).wrapContentSize(),
            NeonCompose.whiteColor,
            NeonCompose.mediumFontSize.lpToSp()
        )

        // Images are read relative to the app folder on external storage.
        val path = Environment.getExternalStorageDirectory().path + "/" + stringResource(R.string.app_name)
        // Each box is 400 wide with 32 between boxes, so four boxes take 4×400+3×32 = 1696 and fit
        // centred in the 1792 width, while five take 2128 and the row must scroll.
        LazyRow(
            modifier = Modifier.lp(64, 296, 1792, 560),
            horizontalArrangement = Arrangement.spacedBy(32.lpWToDpW(), Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The pair is split into image path and name, and index is its position in
            // imageNameList.
            itemsIndexed(imageNameList) { index, (image, name) ->
                NeonRoundBox(
                    Modifier.lpSize(400, 480).clickable { onIndex(index) },
                    NeonCompose.blackColor,
                    NeonCompose.roundLineWidth,
                    NeonCompose.neonColor,
                    32
                ) {
                    // An entry such as "icon/a.png" resolves to that relative path under the
                    // app-named folder.
                    CoilImage(
                        imageModel = { File(path, image) },
                        modifier = Modifier.lp(80, 48, 240, 240),
                        imageOptions = ImageOptions(contentScale = ContentScale.Fit, contentDescription = "")
                    )
                    MiniText(
                        name,
                        Modifier.lp(16, 312, 368, 120).wrapContentSize(),
                        NeonCompose.whiteColor,
                        NeonCompose.fontSize48.lpToSp()
                    )
                }
            }
        }
    }
}
