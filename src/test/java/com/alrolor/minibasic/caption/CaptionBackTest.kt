/*
 * Checks the back caption on the accompany place list. A tap made while the start-move popup is
 * open must not be kept and applied to the list after the popup closes. A tap on the list alone
 * ends it and returns to ContentsHome. The app starts in always-guide mode, so the contents home
 * comes up directly.
 */
package com.alrolor.minibasic.caption

import com.alrolor.minibasic.AppRunner
import com.alrolor.minibasic.data.mode.ModeOperationObj
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.view.layer1_scene.ScenePopupView
import com.alrolor.minibasic.view.layer1_scene.SceneView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
class CaptionBackTest {
    @Test
    fun tapOnTheBackCaptionEndsTheAccompanyPlaceListWithBackButNotWhenTappedInAPopupThatDoesNotWaitForIt() {
        AppRunner.writeSample()
        val controller = AppRunner.start(ModeOperationObj.ModeOperation.ALWAYS_GUIDE)
        assertTrue(AppRunner.runUntilScene("ContentsHome"))
        (SceneManager.sceneViewSf.value as SceneView.ContentsHome).onContents(0)
        assertTrue(AppRunner.runUntilScene("AccompanyPlaceList", 5_000))
        AppRunner.advance(300)
        AppRunner.screenshot(controller, File("target/screenshots/caption-accompany-list.png"))

        // a back tap while the start-move popup (which takes no caption taps) shows is not kept for the list
        (SceneManager.sceneViewSf.value as SceneView.AccompanyPlaceList).onPlace(0, 2)
        assertTrue(AppRunner.runUntil(2_000) { SceneManager.scenePopupViewSf.value is ScenePopupView.AccompanyStartMove })
        // 68, 48 is the centre of the back caption: 20 + 96/2 and 0 + 96/2.
        AppRunner.tap(controller, 68f, 48f) // the back caption: lp(20, 0, 96, 96)
        (SceneManager.scenePopupViewSf.value as ScenePopupView.AccompanyStartMove).onNo()
        // One second after No the list must still show; a back tap kept from inside the popup
        // would have left it.
        AppRunner.advance(1_000)
        assertEquals("AccompanyPlaceList", AppRunner.sceneName())

        AppRunner.tap(controller, 68f, 48f)

        assertTrue(AppRunner.runUntilScene("ContentsHome", 5_000))
    }
}
