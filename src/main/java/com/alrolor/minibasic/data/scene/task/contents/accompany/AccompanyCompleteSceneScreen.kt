/*
 * Draws the accompany-complete scene from a SceneView.AccompanyComplete and picks one of two
 * layouts by its isImageFileExist flag. With the flag set, it shows the destination image from
 * external storage on a black background, with a half-transparent reuse button over it. Otherwise
 * it shows an arrival GIF, an arrival caption and the place name above an opaque reuse button.
 * Both buttons pass the tap to sceneView.onReuse, so the screen keeps no state of its own.
 */
package com.alrolor.minibasic.data.scene.task.contents.accompany

import android.os.Environment

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource

import com.alrolor.minibasic.R
import com.alrolor.minibasic.data.scene.task.GifImage
import com.alrolor.minibasic.data.scene.task.MiniBlackBg
import com.alrolor.minibasic.data.scene.task.MiniText
import com.alrolor.minibasic.data.scene.task.NeonCompose
import com.alrolor.minibasic.data.scene.task.NeonRoundTextBox
import com.alrolor.minibasic.data.scene.task.lpToSp
import com.alrolor.minibasic.view.layer1_scene.SceneView

import java.io.File

import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.coil.CoilImage

@Composable
fun AccompanyCompleteSceneScreen(sceneView: SceneView.AccompanyComplete) {
    // The task computes this flag when it builds the view, so this branch does no file check of
    // its own.
    if (sceneView.isImageFileExist) {
        MiniBlackBg {
            // The image file lives in the app-named folder on external storage
            val imageFile = File(
                Environment.getExternalStorageDirectory().path + "/" + stringResource(R.string.app_name),
                sceneView.imageFile
            )
            // FillBounds stretches the image over the whole screen without keeping its aspect
            // ratio.
            CoilImage(
                imageModel = { imageFile },
                imageOptions = ImageOptions(contentScale = ContentScale.FillBounds, contentDescription = ""),
                modifier = Modifier
                    .fillMaxSize()
            )

            // The button is drawn after the image, so it sits on top of it, and alpha 0.5 keeps
            // the picture visible behind it.
            NeonRoundTextBox(
                NeonCompose.oneButtonMod()
                    .clickable {
                        sceneView.onReuse()
                    }
                    .alpha(0.5f),
                NeonCompose.darkGrayColor,
                32,
                "다시 사용하기",
                NeonCompose.whiteColor,
                NeonCompose.smallFontSize
            )
        }
    } else {
        // This fallback layout is used when no destination image is available; the place name uses
        // the largest font, below the arrival caption.
        MiniBlackBg {
            GifImage(R.drawable.scene_accompany_arrive, NeonCompose.iconMod())

            MiniText(
                "도착!",
                NeonCompose.mainTextMod().wrapContentSize(),
                NeonCompose.neonColor,
                lpToSp(NeonCompose.mediumFontSize)
            )

            MiniText(
                sceneView.name,
                NeonCompose.subTextMod().wrapContentSize(),
                NeonCompose.whiteColor,
                lpToSp(NeonCompose.largeFontSize)
            )

            NeonRoundTextBox(
                NeonCompose.oneButtonMod()
                    .clickable {
                        sceneView.onReuse()
                    },
                NeonCompose.darkGrayColor,
                32,
                "다시 사용하기",
                NeonCompose.whiteColor,
                NeonCompose.smallFontSize
            )
        }
    }
}
