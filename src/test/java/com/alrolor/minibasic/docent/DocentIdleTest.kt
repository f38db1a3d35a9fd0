/*
 * Checks that a docent tour ends as idle when nobody is seen at a point for longer than the docent
 * pause timeout. With that timeout cut to 1 s, the run must leave DocentPoint for Stand instead of
 * moving on to the next point.
 */
package com.alrolor.minibasic.docent

import com.alrolor.minibasic.AppRunner
import com.alrolor.minibasic.data.contents.ContentsManager
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.view.layer1_scene.SceneView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
class DocentIdleTest {
    @Test
    fun nobodyAtAPointForTheDocentPauseTimeoutEndsTheContentsAsIdle() {
        AppRunner.openContents(3)
        assertTrue(AppRunner.runUntilScene("DocentList", 5_000))
        // shorter than the point's stay_sec (3 s), so idle comes before it moves on
        ContentsManager.idleDocentPauseTimeoutSec = 1
        (SceneManager.sceneViewSf.value as SceneView.DocentList).onStart()
        assertTrue(AppRunner.runUntilScene("DocentPoint", 30_000))
        // The wait ends at the first scene that is not DocentPoint; a move scene at that moment
        // would fail the Stand check.
        assertTrue(AppRunner.runUntil(10_000) { AppRunner.sceneName() != "DocentPoint" })
        assertEquals("Stand", AppRunner.sceneName())
    }
}
