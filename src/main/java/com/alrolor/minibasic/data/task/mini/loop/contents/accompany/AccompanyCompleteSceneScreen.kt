/*
 * Draws the finish screen of an accompany scene, choosing between two layouts based on whether the
 * scene's image file exists. With the file, the saved photo fills the screen. Without it, an
 * arrival GIF and the scene's name are shown instead. Both layouts end with the same "다시 사용하기"
 * button, which calls sceneView.onReuse().
 */
package com.alrolor.minibasic.data.task.mini.loop.contents.accompany

import android.os.Environment
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import com.alrolor.minibasic.R
import com.alrolor.minibasic.data.task.GifImage
import com.alrolor.minibasic.data.task.MiniBlackBg
import com.alrolor.minibasic.data.task.MiniText
import com.alrolor.minibasic.data.task.NeonCompose
import com.alrolor.minibasic.data.task.NeonRoundTextBox
import com.alrolor.minibasic.data.task.lpToSp
import com.alrolor.minibasic.view.layer1_scene.SceneView
import com.skydoves.landscapist.coil.CoilImage
import java.io.File

@Composable
fun AccompanyCompleteSceneScreen(sceneView: SceneView.AccompanyComplete) {
    // isImageFileExist alone picks the branch; imageFile is only read when it is true.
    if(sceneView.isImageFileExist) {
        MiniBlackBg {
            // The path is the external storage root, then a folder named after the app_name string
            // resource, then imageFile. FillBounds stretches the image to the full size, so its
            // aspect ratio is not kept.
            CoilImage(
                File(Environment.getExternalStorageDirectory().path + "/" + stringResource( id = R.string.app_name), sceneView.imageFile),
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.FillBounds,
                contentDescription = ""
            )
            // remember(sceneView) keeps one click lambda until a different sceneView arrives. The
            // 0.5 alpha makes this button half-transparent, unlike the one in the other branch.
            NeonRoundTextBox(
                NeonCompose.oneButtonMod().clickable(onClick = remember(sceneView) { { sceneView.onReuse() } }).alpha(0.5f),
                NeonCompose.darkGrayColor, 32,
                "다시 사용하기", NeonCompose.whiteColor, NeonCompose.smallFontSize
            )
        }
    }
    else {
        MiniBlackBg{
            GifImage(
                res = R.drawable.scene_accompany_arrive,
                NeonCompose.iconMod()
            )

            // The header text uses mediumFontSize while the name below uses largeFontSize, so the
            // name is drawn bigger.
            MiniText(
                text = "도착!",
                modifier = NeonCompose.mainTextMod().wrapContentSize(),
                color = NeonCompose.neonColor, fontSize = lpToSp(NeonCompose.mediumFontSize)
            )

            MiniText(
                text = sceneView.name,
                modifier = NeonCompose.subTextMod().wrapContentSize(),
                color = NeonCompose.whiteColor, fontSize = lpToSp(NeonCompose.largeFontSize)
            )

            NeonRoundTextBox(
                NeonCompose.oneButtonMod().clickable(onClick = remember(sceneView) { { sceneView.onReuse() } }),
                NeonCompose.darkGrayColor, 32,
                "다시 사용하기", NeonCompose.whiteColor, NeonCompose.smallFontSize
            )
        }
    }
}
