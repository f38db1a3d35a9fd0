/*
 * Starts the app in ALWAYS_DIAGNOSE operation on the written sample and checks the diagnose
 * scene's battery and charging fields. It then presses that scene's charge button and confirms the
 * charge start by hand. After docking, the flow returns to the diagnose scene rather than the rest
 * scene, which now reports charging.
 */
package com.alrolor.minibasic.rest

import com.alrolor.minibasic.AppRunner
import com.alrolor.minibasic.data.mode.ModeOperationObj
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.view.layer1_scene.SceneView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/** ALWAYS_DIAGNOSE shows the diagnose scene with battery and charging; its charge button runs the charge flow. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
class DiagnoseTest {
    private fun view() = SceneManager.sceneViewSf.value

    @Test
    fun diagnoseSceneAndItsChargeButton() {
        AppRunner.writeSample()
        val controller = AppRunner.start(ModeOperationObj.ModeOperation.ALWAYS_DIAGNOSE)
        assertTrue(AppRunner.runUntilScene("Diagnose"))
        val diagnose = view() as SceneView.Diagnose
        // 99 is the level the robot reports at start in this setup, and it is not yet charging
        // because nothing has docked.
        assertEquals(99, diagnose.batteryLevel)
        assertFalse(diagnose.isCharging)
        AppRunner.advance(300)
        AppRunner.screenshot(controller, File("target/screenshots/diagnose.png"))

        diagnose.onCharge()
        assertTrue(AppRunner.runUntilScene("ChargeShowStart", 1_000))
        (view() as SceneView.ChargeShowStart).onOk()
        // The wait allows 5_000 for docking before the diagnose scene must come back.
        assertTrue(AppRunner.runUntilScene("Diagnose", 5_000))
        assertTrue((view() as SceneView.Diagnose).isCharging)
    }
}
