/*
 * Shows the caption logo while the Logo view is shown. A non-empty logoImage names a file loaded
 * from external storage; an empty one falls back to the bundled caption_logo drawable, drawn with
 * the same lp arguments.
 */
package com.alrolor.minibasic.view.layer2_caption

import android.os.Environment
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import com.alrolor.minibasic.R
import com.alrolor.minibasic.data.scene.task.MiniImage
import com.alrolor.minibasic.data.scene.task.lp
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.coil.CoilImage
import java.io.File

@Composable
fun LogoCaptionScreen(
    captionView: CaptionView.Logo
) {
    if (captionView.isShow) {
        if (captionView.logoImage.isNotEmpty()) {
            // The file is looked up in a folder named after the app_name string resource, at the
            // root of external storage. For example, "logo.png" resolves to <storage>/<app
            // name>/logo.png.
            val img = File(
                "${Environment.getExternalStorageDirectory().path}/${
                    stringResource(
                        R.string.app_name
                    )
                }",
                captionView.logoImage
            )

            // FillBounds stretches the loaded image to the box without keeping its aspect ratio.
            CoilImage(
                imageModel = { img },
                modifier = Modifier.lp(851, 24, 218, 48),
                imageOptions = ImageOptions(contentScale = ContentScale.FillBounds, contentDescription = "")
            )

        } else {
            MiniImage(
                resId = R.drawable.caption_logo,
                modifier = Modifier.lp(851, 24, 218, 48)
            )
        }
    }
}
