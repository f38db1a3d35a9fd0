/*
 * Checks the idle path of guide mode's contents home and its standby scene. With the person
 * timeout at 0, a touch restarts the 5 s idle count. Stand then plays standby.mp4 from the sample
 * directory, and a player error becomes the scene's error message. A tap on Stand brings back the
 * home with the slots and logo from the sample contents.
 */
package com.alrolor.minibasic.guide

import android.media.MediaPlayer
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.VideoView
import com.alrolor.minibasic.AppRunner
import com.alrolor.minibasic.data.contents.ContentsManager
import com.alrolor.minibasic.data.mode.ModeOperationObj
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.view.layer1_scene.SceneView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowVideoView
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
class GuideStandTest {
    @Test
    fun homeListsTheSlotsIdlesAfterTheLastTouchAndTheStandbyMovieTapOpensItAgain() {
        AppRunner.writeSample()
        val controller = AppRunner.start(ModeOperationObj.ModeOperation.ALWAYS_GUIDE)
        val activity = controller.get()

        assertTrue(AppRunner.runUntilScene("ContentsHome"))
        // only touches count for idle now
        ContentsManager.idlePersonTimeoutSec = 0
        ContentsManager.idleUserInterfaceTimeoutSec = 5
        AppRunner.advance(3000)
        val t = SystemClock.uptimeMillis()
        // The screen is 1920x1080 dp at mdpi, so (960, 1000) is horizontally centred near the
        // bottom edge, in pixels as well.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 960f, 1000f, 0))
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 960f, 1000f, 0))
        // The touch comes 3000 ms into the home; an idle count from the home's start would end at
        // 5000 ms, 2 s after the touch, so no Stand within 4 s shows the touch restarted it, and
        // Stand must then arrive within 3 s more.
        assertFalse(AppRunner.runUntil(4000) { AppRunner.sceneName() == "Stand" })
        assertTrue(AppRunner.runUntilScene("Stand", 3000))

        // the standby movie plays; a file that cannot play reports an error, which the scene shows
        AppRunner.advance(300)
        val video = shadowOf(AppRunner.findView(controller, VideoView::class.java)!!)
        assertEquals(File(AppRunner.dir, "standby.mp4").path, video.videoPath)
        assertEquals(ShadowVideoView.START, video.currentVideoState)
        // The shadow keeps the listener the scene set; invoking it with a null player and
        // MEDIA_ERROR_UNKNOWN is all the scene needs to flag the error.
        video.onErrorListener.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
        AppRunner.advance(300)
        AppRunner.screenshot(controller, File("target/screenshots/stand-error.png"))
        val stand = SceneManager.sceneViewSf.value as SceneView.Stand
        assertTrue(stand.isError)
        assertEquals("media play error: standby.mp4", stand.errorMessage)

        // a tap wakes it: the home again, the slots of contents.txt in file order
        stand.onClick()
        assertTrue(AppRunner.runUntilScene("ContentsHome", 1000))
        AppRunner.advance(300)
        AppRunner.screenshot(controller, File("target/screenshots/stand-home.png"))
        val home = SceneManager.sceneViewSf.value as SceneView.ContentsHome
        assertEquals(listOf("동행 안내", "이용 정보", "아이콘 정보", "도슨트", "외부 앱"), home.contentsList.map { it.name })
        assertEquals("logo.png", home.logoImage)
    }
}
