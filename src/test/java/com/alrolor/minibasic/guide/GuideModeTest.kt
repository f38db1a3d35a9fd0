/*
 * Starts the app in always-guide mode with the robot charging and records each new scene until
 * Stand, taking one screenshot per scene. The scenes must run from init through leaving the pile
 * and navigating to the start position, then to the contents home and standby. Afterwards the
 * robot must be off the charger at 초기위치.
 */
package com.alrolor.minibasic.guide

import android.os.SystemClock
import com.alrolor.minibasic.AppRunner
import com.alrolor.minibasic.data.contents.ContentsManager
import com.alrolor.minibasic.data.mode.ModeOperationObj
import com.alrolor.minibasic.data.robot.RobotObj
import com.qualefen.coreservice.client.RobotApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
class GuideModeTest {
    @Test
    fun chargingRobotLeavesThePileGoesToTheStartPositionAndStandsWhenNobodyIsThere() {
        AppRunner.writeSample()
        RobotApi.getInstance().setCharging(true)
        val controller = AppRunner.start(ModeOperationObj.ModeOperation.ALWAYS_GUIDE)

        val scenes = mutableListOf<String>()
        val begins = mutableMapOf<String, Long>()
        assertTrue(AppRunner.runUntil(60_000) {
            val scene = AppRunner.sceneName()
            // Only a change of scene is recorded, so a scene shown over many polls appears once; a
            // revisited scene would be listed again and its begin time overwritten.
            if (scenes.lastOrNull() != scene) {
                scenes.add(scene)
                begins[scene] = SystemClock.uptimeMillis()
                AppRunner.advance(300)
                AppRunner.screenshot(controller, File("target/screenshots/guide-${scenes.size}-$scene.png"))
            }
            scene == "Stand"
        })
        assertEquals(
            listOf("InitStart", "MoveLeaveShowStart", "MoveLeaveStart", "MoveNavigationShowStart",
                "MoveNavigationStart", "ContentsHome", "Stand"),
            scenes
        )
        assertFalse(RobotObj.isChargingSf.value!!)
        assertTrue(RobotObj.isInLocations("초기위치"))
        // nobody in front of the robot: the home goes back to standby after idlePersonTimeoutSec
        val homeMs = begins["Stand"]!! - begins["ContentsHome"]!!
        assertTrue("$homeMs", homeMs in ContentsManager.idlePersonTimeoutSec * 1000L..(ContentsManager.idlePersonTimeoutSec + 2) * 1000L)
    }
}
