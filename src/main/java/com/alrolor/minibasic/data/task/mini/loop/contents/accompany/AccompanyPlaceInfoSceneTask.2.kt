package com.alrolor.minibasic.data.task.mini.loop.contents.accompany

import com.alrolor.minibasic.data.caption.CaptionObj
import com.alrolor.minibasic.data.caption.NavigationCaption
import com.alrolor.minibasic.data.contents.AccompanyContents
import com.alrolor.minibasic.data.task.ReceiveSceneTask
import com.alrolor.minibasic.view.layer1_scene.SceneView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AccompanyPlaceInfoSceneTask(private val accompanyContents : AccompanyContents, private val placeInfoItemIndex : Int) : ReceiveSceneTask<AccompanyPlaceInfoSceneTask.Result>()
{
    sealed class Result()
    {
        data object Back : Result()
        class Guide(val index : Int) : Result()
        data object Idle : Result()
        data object Home : Result()
    }

    /**
     * Timeout is 100 seconds, returned by getTimeoutSec.
     */
    private val timeoutSec: Int = 100

    override fun onBegin()
    {
        super.onBegin()
        CaptionObj.showAll()
    }

    override fun getTimeoutSec(): Int
    {
        return timeoutSec
    }

    private fun updateView()
    {
        // placeInfoItemIndex is not range-checked, so an index outside placeList throws here. A
        // place with no page shows empty title, description and image.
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
        updateView()
        addIdleJob(coroutineScope) {
            sendResult(Result.Idle)
        }

        addNavigationCaptionJob(coroutineScope) {
            // Navigation results other than BACK and HOME are ignored, and the scene stays up.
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
        // getTaskCoroutineScope() can return null, and then the Guide result is silently not sent.
        // The launch is needed because onStart is a plain view callback while sendResult is called
        // from coroutines.
        this.getTaskCoroutineScope()?.launch { sendResult(Result.Guide(placeInfoItemIndex)) }
    }
}
