/*
 * Opens the docent slot (3) and runs its first course twice. The first run starts at the first
 * point and records every scene change and each point name until the list returns. The second run
 * starts at the point nearest the robot and cancels there. The scene log is compared as a whole,
 * so any extra or missing move scene fails the test. A back caption touch at the end leaves the
 * list for ContentsHome.
 */
package com.alrolor.minibasic.docent

import com.alrolor.minibasic.AppRunner
import com.alrolor.minibasic.data.CaptionObj
import com.alrolor.minibasic.data.scene.SceneManager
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
class DocentTourTest {
    private fun list() = SceneManager.sceneViewSf.value as SceneView.DocentList
    private fun point() = SceneManager.sceneViewSf.value as SceneView.DocentPoint

    @Test
    fun aTourVisitsEachPointAndEndsInTheListAndACancelAtAPointReturnsToTheList() {
        val controller = AppRunner.openContents(3)
        assertTrue(AppRunner.runUntilScene("DocentList", 5_000))
        // Unlike AccompanyRunner's shot, this local helper does not advance 300 ms before the
        // capture.
        fun shot(name: String) {
            AppRunner.screenshotLoaded(controller, File("target/screenshots/$name.png"))
        }
        shot("docent-list")

        // A 코스 from its first point: start counts down, then each point is reached and shown
        list().onStart()
        // Right after onStart, before any time passes, the countdown reads 3.
        assertEquals(3, list().startCount)
        shot("docent-list-start")
        val points = mutableListOf<String>()
        val scenes = mutableListOf<String>()
        // The predicate runs at each step of the 60 s wait and also records the run. A scene name
        // is added only when it differs from the last one recorded. A point name is added only
        // when a new DocentPoint appears, so repeats seen while waiting are not logged.
        assertTrue(AppRunner.runUntil(60_000) {
            if (AppRunner.sceneName() != scenes.lastOrNull()) scenes += AppRunner.sceneName()
            if (AppRunner.sceneName() == "DocentPoint" && points.lastOrNull() != point().name) {
                points += point().name
                if (points.size == 1) shot("docent-point")
            }
            // scenes.size > 1 keeps the wait from ending at once while DocentList is still the
            // only recorded scene.
            scenes.size > 1 && AppRunner.sceneName() == "DocentList"
        })
        val move = arrayOf("MoveNavigationShowStart", "MoveNavigationStart")
        // Each of the two points needs a show-start and a navigation scene before it is shown, and
        // the run ends back on the list.
        assertEquals(listOf("DocentList", *move, "DocentPoint", *move, "DocentPoint", "DocentList"), scenes)
        assertEquals(listOf("순찰1", "순찰2"), points)
        // The first course is still selected after the tour.
        assertEquals(0, list().selDocentIndex)

        // from the nearest point (the robot stands at 순찰2): that point shows at once; cancel there
        list().onIsInitStart(false)
        assertEquals(1, list().nearestPointIndex)
        list().onStart()
        assertTrue(AppRunner.runUntilScene("DocentPoint", 10_000))
        assertEquals("순찰2", point().name)
        // Cancelling at a point returns to the list instead of ending the contents.
        point().onCancel()
        assertTrue(AppRunner.runUntilScene("DocentList", 5_000))

        // Touching the back caption through CaptionObj, with no screen tap, must also end the
        // list.
        CaptionObj.touch(CaptionObj.Caption.BACK)
        assertTrue(AppRunner.runUntilScene("ContentsHome", 5_000))
    }
}
