/*
 * Runs one place-info scene for accompany content and draws it. On its result job, the task
 * publishes a SceneView built from the place at placeInfoItemIndex, then starts an idle job and a
 * navigation-caption job; every outcome leaves through sendResult as a Result. The composable
 * renders that view: the name, an image file under an app-named folder in external storage, and a
 * title and description with highlighted segments. The view's start callback and the start button
 * both lead to onStart, which emits Guide with the same index.
 */
package com.alrolor.minibasic.data.task.mini.loop.contents.accompany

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
import com.alrolor.minibasic.data.caption.CaptionObj
import com.alrolor.minibasic.data.caption.NavigationCaption
import com.alrolor.minibasic.data.contents.AccompanyContents
import com.alrolor.minibasic.data.task.MiniBlackBg
import com.alrolor.minibasic.data.task.MiniText
import com.alrolor.minibasic.data.task.NeonCompose
import com.alrolor.minibasic.data.task.NeonRoundBox
import com.alrolor.minibasic.data.task.NeonRoundTextBox
import com.alrolor.minibasic.data.task.ReceiveSceneTask
import com.alrolor.minibasic.data.task.lp
import com.alrolor.minibasic.data.task.lpToSp
import com.alrolor.minibasic.view.layer1_scene.SceneView
import com.skydoves.landscapist.coil.CoilImage
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AccompanyPlaceInfoSceneTask(private val accompanyContents : AccompanyContents, private val placeInfoItemIndex : Int) : ReceiveSceneTask<AccompanyPlaceInfoSceneTask.Result>()
{
    /**
     * Guide is a plain class rather than an object because it carries the index of the place to
     * guide to.
     */
    sealed class Result()
    {
        data object Back : Result()
        class Guide(val index : Int) : Result()
        data object Idle : Result()
        data object Home : Result()
    }

    /**
     * Returned by getTimeoutSec, so this scene reports 100 seconds.
     */
    private val timeoutSec: Int = 100

    override fun onBegin()
    {
        super.onBegin()
        // Runs after the base begin logic, so captions are shown once the task has started.
        CaptionObj.showAll()
    }

    override fun getTimeoutSec(): Int
    {
        return timeoutSec
    }

    private fun updateView()
    {
        // placeInfoItemIndex must be a valid position in placeList; a place without a page shows
        // empty title, description and image.
        val placeInfoItem = accompanyContents.placeList[placeInfoItemIndex]
        setSceneView(
            SceneView.AccompanyPlaceInfo(
                placeInfoItem.name,
                placeInfoItem.page?.title ?: "",
                placeInfoItem.page?.desc ?: "",
                placeInfoItem.page?.image ?: "",
                ::onStart
            )
        )
    }

    override suspend fun onResultJob(coroutineScope: CoroutineScope)
    {
        // The view is set before the jobs start, so it is on screen before any idle or caption
        // result can be sent.
        updateView()
        addIdleJob(coroutineScope) {
            sendResult(Result.Idle)
        }

        addNavigationCaptionJob(coroutineScope) {
            // Only BACK and HOME end the scene; any other caption result is ignored and the job
            // keeps running.
            when(it)
            {
                NavigationCaption.Result.BACK -> sendResult(Result.Back)
                NavigationCaption.Result.HOME -> sendResult(Result.Home)
                else -> {}
            }
        }
    }

    private fun onStart()
    {
        // Returns immediately and sends from the task scope; if getTaskCoroutineScope returns
        // null, nothing is sent.
        this.getTaskCoroutineScope()?.launch { sendResult(Result.Guide(placeInfoItemIndex)) }
    }
}

@Composable
fun AccompanyPlaceInfoSceneScreen(
    sceneView: SceneView.AccompanyPlaceInfo,
) {
    with (sceneView) {
        MiniBlackBg {
            MiniText(
                name,
                Modifier
                    .lp(0, 144, 1900, 80)
                    .wrapContentSize(),
                color = NeonCompose.whiteColor,
                fontSize = NeonCompose.fontSize64.lpToSp(),
            )
            // The image is resolved relative to a folder named after the app's name string in
            // external storage.
            CoilImage(
                imageModel = File(
                    "${Environment.getExternalStorageDirectory().path}/" +
                            stringResource(R.string.app_name),
                    image
                ),
                modifier = Modifier.lp(64, 296, 966, 543),
                contentScale = ContentScale.FillBounds,
                contentDescription = "",
            )
            NeonRoundBox(
                Modifier.lp(1062, 296, 796, 543),
                bgColor = NeonCompose.darkGrayColor,
                roundSize = 24,
            ) {
                // The title is split on slashes, and the pieces are joined with no separator. Each
                // piece starting with h is drawn in yellow without that first character. For
                // example, "Main/hHall/ Info" becomes "Main", then "Hall" in yellow, then " Info".
                val titleText = buildAnnotatedString {
                    title.split("/").forEach {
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
                    titleText,
                    modifier = Modifier
                        .lp(48, 48, 700, 70)
                        .wrapContentSize(Alignment.CenterStart),
                    color = NeonCompose.whiteColor,
                    fontSize = NeonCompose.fontSize56.lpToSp(),
                )
                // Uses the same slash-and-h rule as the title, so highlighted words in the
                // description are marked the same way.
                val descText = buildAnnotatedString {
                    desc.split("/").forEach {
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
                    descText,
                    modifier = Modifier
                        .lp(48, 142, 700, 216)
                        .wrapContentSize(Alignment.TopStart),
                    color = NeonCompose.whiteColor,
                    fontSize = NeonCompose.fontSize36.lpToSp(),
                    textAlign = TextAlign.Left,
                )
            }
            // Tapping the button calls onStart from the with(sceneView) receiver, the same path
            // the view's start callback uses.
            NeonRoundTextBox(
                modifier = Modifier
                    .lp(672, 900, 576, 132)
                    .clickable { onStart() },
                bgColor = NeonCompose.neonColor,
                roundSize = 32,
                text = "안내 시작",
                textColor = NeonCompose.blackColor,
                fontSize = NeonCompose.fontSize48,
            )
        }
    }
}
