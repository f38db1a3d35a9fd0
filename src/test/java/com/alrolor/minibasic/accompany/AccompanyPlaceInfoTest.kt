/*
 * Drives the accompany flow from start to finish on a 1920x1080 landscape screen under
 * Robolectric. It opens the place list and pages through it, then picks a place that has an info
 * page. It starts the guide while the robot reports charging and follows the scenes to arrival and
 * back to the list. Each stage is read from SceneManager.sceneViewSf, whose value is cast to the
 * expected SceneView subtype. Time moves forward only through AppRunner.runUntilScene, with a
 * limit in milliseconds, and a screenshot is written at each visible stage.
 */
package com.alrolor.minibasic.accompany

import com.alrolor.minibasic.AppRunner
import com.alrolor.minibasic.data.robot.RobotObj
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.view.layer1_scene.SceneView
import com.qualefen.coreservice.client.RobotApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Robolectric runs the activity on the JVM; the qualifiers fix a 1920x1080 dp landscape mdpi
 * display, so tap coordinates and screenshots match one layout.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
class AccompanyPlaceInfoTest {
    @Test
    fun listPagesThenAPlaceWithAPageShowsItsInfoAndStartLeavesThePileAndGuidesThereToArrival() {
        val controller = openAccompanyList()
        assertEquals(0, placeList().page)
        // At 12 a page, page 0 holds indices 0 to 11 and page 1 holds only index 12.
        assertEquals(13, placeList().placeList.size) // 12 a page: two pages
        shot(controller, "accompany-list-page0")

        // swipes stop at the first and the last page; the indicator jumps to a page
        placeList().onDragEnd(-1)
        // A backward drag on the first page leaves the page at 0 and does not wrap to the last
        // page.
        assertEquals(0, placeList().page)
        placeList().onDragEnd(1)
        assertEquals(1, placeList().page)
        placeList().onDragEnd(1)
        // A further forward drag on the last page keeps it at 1.
        assertEquals(1, placeList().page)
        placeList().onIndicator(0)
        assertEquals(0, placeList().page)
        placeList().onIndicator(1)
        assertEquals(1, placeList().page)
        shot(controller, "accompany-list-page1")

        // 안내데스크 (index 12, on page 1) has a page: the info scene
        placeList().onPlace(1, 12)
        // onPlace takes the page, then the place's index in the whole list (12), not its position
        // within page 1.
        assertTrue(AppRunner.runUntilScene("AccompanyPlaceInfo", 2_000))
        val info = SceneManager.sceneViewSf.value as SceneView.AccompanyPlaceInfo
        assertEquals("안내데스크", info.name)
        assertEquals("/h안내/데스크", info.title)
        assertEquals("info1.png", info.image)
        shot(controller, "accompany-info")

        // docked meanwhile: the guide leaves the pile first, then navigates
        RobotApi.getInstance().setCharging(true)
        // Charging is set before onStart, so the run takes the leave-the-pile branch and the
        // MoveLeave scenes must come before navigation.
        info.onStart()
        assertTrue(AppRunner.runUntilScene("MoveLeaveShowStart", 2_000))
        assertTrue(AppRunner.runUntilScene("MoveLeaveStart", 10_000))
        assertTrue(AppRunner.runUntilScene("MoveNavigationStart", 10_000))
        // The !! fails the test if the charging flow still holds null.
        assertFalse(RobotObj.isChargingSf.value!!)
        assertTrue(AppRunner.runUntilScene("AccompanyComplete", 10_000))
        // On arrival the robot is expected at 로비, although the name shown is 안내데스크.
        assertTrue(RobotObj.isInLocations("로비"))
        val complete = SceneManager.sceneViewSf.value as SceneView.AccompanyComplete
        assertEquals("안내데스크", complete.name)
        assertFalse(complete.isImageFileExist) // no dest_image: the arrival animation
        shot(controller, "accompany-complete-animation")

        // reuse opens the list again from the first page
        complete.onReuse()
        assertTrue(AppRunner.runUntilScene("AccompanyPlaceList", 2_000))
        // The list opens on page 0 even though page 1 was the last one shown.
        assertEquals(0, placeList().page)
    }
}
