/*
 * Starts in the default operation and follows the automatic charge path from ChargeShowStart
 * through ChargeStart to Rest without pressing anything. The robot is then made to stop charging
 * and report a level of 55, and the rest scene must show both values. Pressing the scene's charge
 * button and confirming by hand runs the same path, which ends with the robot charging again.
 */
package com.alrolor.minibasic.rest

import com.alrolor.minibasic.AppRunner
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
import java.io.File

/** Rest mode (the default) charges first, shows the rest scene, and its charge button charges again. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
class RestChargeTest {
    private fun view() = SceneManager.sceneViewSf.value

    @Test
    fun restChargesFirstAndItsChargeButtonChargesAgain() {
        AppRunner.writeSample()
        val controller = AppRunner.start()
        assertTrue(AppRunner.runUntilScene("ChargeShowStart"))
        // the show-start countdown (5 s) confirms by itself; docking takes 3 s
        assertTrue(AppRunner.runUntilScene("ChargeStart", 7_000))
        assertTrue(AppRunner.runUntilScene("Rest", 5_000))
        assertTrue((view() as SceneView.Rest).isCharging)

        // Both changes are made before a single advance, and the rest scene must reflect both
        // together.
        RobotApi.getInstance().setCharging(false)
        RobotApi.getInstance().setBatteryLevel(55)
        AppRunner.advance(300)
        val rest = view() as SceneView.Rest
        assertFalse(rest.isCharging)
        assertEquals(55, rest.batteryLevel)
        AppRunner.advance(300)
        AppRunner.screenshot(controller, File("target/screenshots/rest-not-charging.png"))

        rest.onCharge()
        assertTrue(AppRunner.runUntilScene("ChargeShowStart", 1_000))
        (view() as SceneView.ChargeShowStart).onOk()
        // With a manual OK, the charge start comes within 1_000 instead of the 7_000 allowed for
        // the countdown.
        assertTrue(AppRunner.runUntilScene("ChargeStart", 1_000))
        assertTrue(AppRunner.runUntilScene("Rest", 5_000))
        assertTrue((view() as SceneView.Rest).isCharging)
        AppRunner.advance(300)
        AppRunner.screenshot(controller, File("target/screenshots/rest-charging.png"))
    }
}
