/*
 * Checks startup: the first scene is the init scene with the build's version, and the default rest
 * operation then reaches the charge scene within 10 s of clock time.
 */
package com.alrolor.minibasic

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
class StartTest {
    @Test
    fun startShowsTheInitSceneWithTheVersionThenTheOperatingModesFirstScene() {
        AppRunner.writeSample()
        AppRunner.start()

        // Read right after start, before the test advances the clock.
        val init = SceneManager.sceneViewSf.value as SceneView.InitStart
        assertEquals("0.08.070", init.version)
        // rest is the default operation: it charges first
        assertTrue(AppRunner.runUntilScene("ChargeShowStart", 10_000))
    }
}
