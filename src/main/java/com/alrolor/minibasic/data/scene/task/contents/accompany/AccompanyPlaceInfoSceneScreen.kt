/*
 * Renders the place-info screen of an accompany task from a SceneView.AccompanyPlaceInfo. The
 * place name runs across the top. A photo read from the device's external storage sits on the
 * left, and a rounded panel on the right holds the title and description, with marked segments
 * shown in yellow. Tapping the bottom button calls the view's onStart callback, which hands
 * control back to the scene task that built the view.
 */
package com.alrolor.minibasic.data.scene.task.contents.accompany

import android.os.Environment
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import com.alrolor.minibasic.R
import com.alrolor.minibasic.data.scene.task.MiniBlackBg
import com.alrolor.minibasic.data.scene.task.MiniText
import com.alrolor.minibasic.data.scene.task.NeonCompose
import com.alrolor.minibasic.data.scene.task.NeonRoundBox
import com.alrolor.minibasic.data.scene.task.NeonRoundTextBox
import com.alrolor.minibasic.data.scene.task.lp
import com.alrolor.minibasic.data.scene.task.lpToSp
import com.alrolor.minibasic.view.layer1_scene.SceneView
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.coil.CoilImage
import java.io.File

@Composable
fun AccompanyPlaceInfoSceneScreen(sceneView: SceneView.AccompanyPlaceInfo) {
    MiniBlackBg {
        MiniText(
            text = sceneView.name,
            modifier = Modifier
                .lp(0, 144, 1900, 80)
                .wrapContentSize(),
            color = NeonCompose.whiteColor,
            fontSize = lpToSp(NeonCompose.fontSize64)
        )

        // The photo is looked up in a folder named after the app's name string under the external
        // storage root, and sceneView.image is resolved as a file name inside that folder.
        val imagePath = Environment.getExternalStorageDirectory().path + "/" + stringResource(R.string.app_name)
        val imageFile = File(imagePath, sceneView.image)
        // FillBounds stretches the image over the whole box, so a photo with a different aspect
        // ratio is distorted rather than cropped.
        CoilImage(
            imageModel = { imageFile },
            modifier = Modifier.lp(64, 296, 966, 543),
            imageOptions = ImageOptions(contentScale = ContentScale.FillBounds, contentDescription = ""),
        )

        NeonRoundBox(
            modifier = Modifier
                .lp(1062, 296, 796, 543),
            bgColor = NeonCompose.darkGrayColor,
            roundSize = 24
        ) {
            // Segments separated by "/" that start with "h" are highlighted (marker dropped)
            val neonTitle = buildAnnotatedString {
                // Example: "Go to /hGate 3/ now" splits into "Go to ", "hGate 3" and " now", which
                // renders as "Go to Gate 3 now" with only "Gate 3" in yellow.
                sceneView.title.split("/").forEach {
                    // Only the first character is checked, so any segment that begins with a
                    // lowercase h is styled and loses that letter.
                    if (it.startsWith("h")) {
                        withStyle(style = SpanStyle(color = NeonCompose.yellowColor)) {
                            append(it.drop(1))
                        }
                    } else {
                        append(it)
                    }
                }
            }

            MiniText(
                text = neonTitle,
                modifier = Modifier
                    .lp(48,48,700,70)
                    .wrapContentSize(Alignment.CenterStart),
                color = NeonCompose.whiteColor,
                fontSize = lpToSp(NeonCompose.fontSize56)
            )

            // The description uses the same "/" and h marking as the title but is drawn smaller
            // and aligned top-start in a taller area.
            val neonDesc = buildAnnotatedString {
                sceneView.desc.split("/").forEach {
                    if (it.startsWith("h")) {
                        withStyle(style = SpanStyle(color = NeonCompose.yellowColor)) {
                            append(it.drop(1))
                        }
                    } else {
                        append(it)
                    }
                }
            }

            MiniText(
                text = neonDesc,
                modifier = Modifier
                    .lp(48,142,700,216)
                    .wrapContentSize(Alignment.TopStart),
                color = NeonCompose.whiteColor,
                textAlign = TextAlign.Left,
                fontSize = lpToSp(NeonCompose.fontSize36)
            )
        }

        // Every tap invokes sceneView.onStart, and in AccompanyPlaceInfoSceneTask that sends a
        // Guide result for the place on screen.
        NeonRoundTextBox(
            modifier = Modifier
                .lp(672,900,576,132)
                .clickable { sceneView.onStart() },
            bgColor = NeonCompose.neonColor,
            roundSize = 32,
            text = "안내 시작",
            textColor = NeonCompose.blackColor,
            fontSize = NeonCompose.fontSize48,
        )
    }
}
