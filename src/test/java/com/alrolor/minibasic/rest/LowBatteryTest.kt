/*
 * Feeds battery levels through RobotApi in guide mode and reads BatteryCheckerObj.resultSf after
 * each one. The boundaries trace as follows: 90 gives HIGH, 89 and 20 give NORMAL, and 19 gives
 * LOW. LOW starts the charge flow from the contents home scene. A later NORMAL reading leaves the
 * charge scene in place, while HIGH ends charging and leads toward leaving the pile.
 */
package com.alrolor.minibasic.rest

import com.alrolor.minibasic.AppRunner
import com.alrolor.minibasic.data.BatteryCheckerObj
import com.alrolor.minibasic.data.BatteryCheckerObj.Result
import com.alrolor.minibasic.data.mode.ModeOperationObj
import com.qualefen.coreservice.client.RobotApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/**
 * Battery LOW below the first of boundaryBatteryLevel (20..90), HIGH at or over the last: LOW sends guide
 * mode to the charge flow and the low-battery charge scene, HIGH ends it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
class LowBatteryTest {
    /**
     * Sets the level and advances 200, so the checker publishes its result before it is read. The
     * function returns the result, not the level.
     */
    private fun level(level: Int): Result {
        RobotApi.getInstance().setBatteryLevel(level)
        AppRunner.advance(200)
        return BatteryCheckerObj.resultSf.value
    }

    @Test
    fun boundariesAndLowBatteryCharging() {
        AppRunner.writeSample()
        val controller = AppRunner.start(ModeOperationObj.ModeOperation.ALWAYS_GUIDE)
        assertTrue(AppRunner.runUntilScene("ContentsHome"))
        assertEquals(20..90, BatteryCheckerObj.boundaryBatteryLevel)
        // Stepping down from 90 stays within NORMAL all the way to 20, so no charge flow starts
        // and the scene stays on the home scene.
        assertEquals(listOf(Result.HIGH, Result.NORMAL, Result.NORMAL), listOf(level(90), level(89), level(20)))
        assertEquals("ContentsHome", AppRunner.sceneName())

        assertEquals(Result.LOW, level(19))
        assertTrue(AppRunner.runUntilScene("ChargeShowStart", 1_000))
        assertTrue(AppRunner.runUntilScene("Charge", 10_000))
        AppRunner.advance(300)
        AppRunner.screenshot(controller, File("target/screenshots/low-battery-charge.png"))
        // 89 lies between the boundaries, so charging continues.
        level(89)
        assertEquals("Charge", AppRunner.sceneName())
        assertEquals(Result.HIGH, level(90))
        // charged: back home, leaving the pile first
        assertTrue(AppRunner.runUntilScene("MoveLeaveShowStart", 1_000))
    }
}
