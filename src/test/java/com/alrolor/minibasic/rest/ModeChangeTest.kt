/*
 * Changes the operation at run time through ModeOperationObj and follows SceneManager into the
 * mode-change scene. The first change, to diagnose, is left to its countdown, which switches both
 * ModeObj.modeSf and the scene to diagnose. The second change, to rest, is skipped, which keeps
 * both on diagnose.
 */
package com.alrolor.minibasic.rest

import com.alrolor.minibasic.AppRunner
import com.alrolor.minibasic.data.mode.ModeObj
import com.alrolor.minibasic.data.mode.ModeOperationObj
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.view.layer1_scene.SceneView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/** A changed operation shows the mode-change scene: its countdown (OK) changes mode, SKIP stays. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
class ModeChangeTest {
    private fun view() = SceneManager.sceneViewSf.value

    @Test
    fun okChangesModeAndSkipStays() {
        AppRunner.writeSample()
        val controller = AppRunner.start()
        assertTrue(AppRunner.runUntilScene("Rest"))

        ModeOperationObj.setModeOperation(ModeOperationObj.ModeOperation.ALWAYS_DIAGNOSE)
        assertTrue(AppRunner.runUntilScene("ModeChange", 2_000))
        // The scene carries the mode it proposes, which follows from the operation just set.
        assertEquals(ModeObj.Mode.DIAGNOSE, (view() as SceneView.ModeChange).mode)
        AppRunner.advance(300)
        AppRunner.screenshot(controller, File("target/screenshots/mode-change.png"))
        // the countdown (5 s) confirms
        assertTrue(AppRunner.runUntilScene("Diagnose", 6_000))
        assertEquals(ModeObj.Mode.DIAGNOSE, ModeObj.modeSf.value)

        ModeOperationObj.setModeOperation(ModeOperationObj.ModeOperation.ALWAYS_REST)
        assertTrue(AppRunner.runUntilScene("ModeChange", 2_000))
        (view() as SceneView.ModeChange).onSkipRest()
        // Skipping returns at once to the current scene.
        assertTrue(AppRunner.runUntilScene("Diagnose", 1_000))
        // The 3_000 advance shows that no delayed switch to rest follows the skip.
        AppRunner.advance(3_000)
        assertEquals("Diagnose", AppRunner.sceneName())
        assertEquals(ModeObj.Mode.DIAGNOSE, ModeObj.modeSf.value)
    }
}
