/*
 * Checks the confirmation popup shown for a place without an info page. No closes the popup and
 * keeps the list. Yes hides the popup and guides the robot to the place, then shows the arrival
 * image and finally the standby scene. The popup opens over the list, so SceneManager reports it
 * through its own flows (isScenePopupShowSf, scenePopupViewSf) while sceneViewSf stays on
 * AccompanyPlaceList.
 */
package com.alrolor.minibasic.accompany

import com.alrolor.minibasic.AppRunner
import com.alrolor.minibasic.data.robot.RobotObj
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.view.layer1_scene.ScenePopupView
import com.alrolor.minibasic.view.layer1_scene.SceneView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
class AccompanyStartMovePopupTest {
    /**
     * Both branches of the test call this; each call taps the place again, so a new popup is
     * opened and returned after a No.
     */
    private fun openPopup(): ScenePopupView.AccompanyStartMove {
        // 기획팀 (index 1) has no page: the start-move popup over the list
        placeList().onPlace(0, 1)
        assertTrue(AppRunner.runUntil(2_000) { SceneManager.isScenePopupShowSf.value })
        // The scene underneath does not change while the popup shows.
        assertEquals("AccompanyPlaceList", AppRunner.sceneName())
        return SceneManager.scenePopupViewSf.value as ScenePopupView.AccompanyStartMove
    }

    @Test
    fun aPlaceWithoutAPageAsksFirstNoStaysYesGuidesToTheArrivalImageThenIdle() {
        val controller = openAccompanyList()

        val popup = openPopup()
        assertEquals("기획팀", popup.destName)
        shot(controller, "accompany-start-move-popup")
        popup.onNo()
        assertTrue(AppRunner.runUntil(2_000) { !SceneManager.isScenePopupShowSf.value })
        assertEquals("AccompanyPlaceList", AppRunner.sceneName())

        openPopup().onYes()
        // Yes runs the whole guide, so the wait allows up to 20 s, and the popup must be gone by
        // arrival.
        assertTrue(AppRunner.runUntilScene("AccompanyComplete", 20_000))
        assertFalse(SceneManager.isScenePopupShowSf.value)
        assertTrue(RobotObj.isInLocations("기획팀"))
        val complete = SceneManager.sceneViewSf.value as SceneView.AccompanyComplete
        // This place has a dest_image (arrive.png), so the complete scene shows that image instead
        // of the arrival animation.
        assertTrue(complete.isImageFileExist)
        assertEquals("arrive.png", complete.imageFile)
        shot(controller, "accompany-complete-image")

        // after the arrival speech and the short timeout, idle: back to the standby scene
        assertTrue(AppRunner.runUntilScene("Stand", 30_000))
    }
}
