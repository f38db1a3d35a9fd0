/*
 * Walks an accompany move to a place missing from the robot's map: the confirmed start fails,
 * retry fails again with the try count up by one, the cancel popup's no keeps the fail scene, its
 * yes returns to the place list, and back then reaches the contents home.
 */
package com.alrolor.minibasic.accompany

import com.alrolor.minibasic.AppRunner
import com.alrolor.minibasic.data.CaptionObj
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.system.move.MoveNavigationStartSceneTask
import com.alrolor.minibasic.view.layer1_scene.ScenePopupView
import com.alrolor.minibasic.view.layer1_scene.SceneView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
class AccompanyNavigationFailTest {
    /**
     * Read anew on each call, so the waits below see each new fail view the scene flow emits; the
     * cast throws if another scene is showing.
     */
    private fun failScene() = SceneManager.sceneViewSf.value as SceneView.GuideMoveNavigationShowFail

    /**
     * Abort does not leave at once: it raises the cancel popup, which this waits up to 2 s for and
     * returns.
     */
    private fun abortAndAsk(): ScenePopupView.AccompanyCancelMove {
        failScene().onAbort()
        assertTrue(AppRunner.runUntil(2_000) { SceneManager.isScenePopupShowSf.value })
        return SceneManager.scenePopupViewSf.value as ScenePopupView.AccompanyCancelMove
    }

    @Test
    fun aPlaceNotOnTheMapFailsRetryFailsAgainAndTheConfirmedCancelReturnsToTheList() {
        val controller = openAccompanyList()
        // 없는곳 (index 9) is in the contents but not on the robot's map
        placeList().onPlace(0, 9)
        assertTrue(AppRunner.runUntil(2_000) { SceneManager.isScenePopupShowSf.value })
        (SceneManager.scenePopupViewSf.value as ScenePopupView.AccompanyStartMove).onYes()

        assertTrue(AppRunner.runUntilScene("GuideMoveNavigationShowFail", 10_000))
        assertEquals("없는곳", failScene().destName)
        assertTrue(failScene().reason is MoveNavigationStartSceneTask.Result.NotExistPoi)
        // The first failure counts as try 0, so one retry makes 1.
        assertEquals(0, failScene().tryCount)
        shot(controller, "accompany-navigation-fail")
        // retry tries again and fails again, one try further
        failScene().onRetry()
        assertTrue(AppRunner.runUntil(2_000) { failScene().tryCount == 1 })

        // the cancel popup: no keeps the fail scene, yes ends the move
        val cancel = abortAndAsk()
        assertEquals("없는곳", cancel.destName)
        shot(controller, "accompany-cancel-move-popup")
        cancel.onNo()
        assertTrue(AppRunner.runUntil(2_000) { !SceneManager.isScenePopupShowSf.value })
        assertEquals("GuideMoveNavigationShowFail", AppRunner.sceneName())

        abortAndAsk().onYes()
        assertTrue(AppRunner.runUntilScene("AccompanyPlaceList", 2_000))
        // Yes both changes the scene and closes the popup; each is waited for.
        assertTrue(AppRunner.runUntil(1_000) { !SceneManager.isScenePopupShowSf.value })
        // the list's back caption returns to the contents home
        CaptionObj.touch(CaptionObj.Caption.BACK)
        assertTrue(AppRunner.runUntilScene("ContentsHome", 2_000))
    }
}
