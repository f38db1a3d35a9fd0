/*
 * Pauses an always-promote patrol, first by the user and then by a navigation failure. The user
 * pause stops the robot short of 순찰2, and onRetry resumes with the same target index. Then 순찰1 is
 * removed from places.txt while the robot heads for 순찰2. Once the robot arrives, the next leg
 * fails, and the pause carries a StartNavigationError naming 순찰1.
 */
package com.alrolor.minibasic.promote

import com.alrolor.minibasic.AppRunner
import com.alrolor.minibasic.data.mode.ModeOperationObj
import com.alrolor.minibasic.data.mode.PromoteModeManager
import com.alrolor.minibasic.data.robot.Robot
import com.alrolor.minibasic.data.robot.RobotObj
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.contents.promote.PromoteRunningSceneTask.Result.Pause.Reason
import com.alrolor.minibasic.view.layer1_scene.SceneView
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
class PromotePauseTest {
    @Test
    fun userPauseRetryResumesThePatrolAndAPoiOffTheMapPausesWithTheNavigationError() {
        AppRunner.writeSample()
        val controller = AppRunner.start(ModeOperationObj.ModeOperation.ALWAYS_PROMOTE)
        val view = { SceneManager.sceneViewSf.value }

        assertTrue(AppRunner.runUntilScene("PromoteRunning"))
        assertTrue(AppRunner.runUntil(7000) { PromoteModeManager.index == 1 }) // at 순찰1, now heading for 순찰2
        (view() as SceneView.PromoteRunning).onPause()
        assertTrue(AppRunner.runUntilScene("PromotePaused", 1000))
        AppRunner.advance(300)
        AppRunner.screenshot(controller, File("target/screenshots/promote-paused-user.png"))
        assertTrue((view() as SceneView.PromotePaused).reason is Reason.User)
        // Waiting 5 s gives a running patrol time to arrive, which the check below rules out.
        AppRunner.advance(5000)
        assertFalse(RobotObj.isInLocations("순찰2")) // the pause stopped the robot

        (view() as SceneView.PromotePaused).onRetry()
        assertTrue(AppRunner.runUntilScene("PromoteRunning", 1000))
        // Retry keeps index 1, so the patrol resumes toward 순찰2 instead of starting over from the
        // first POI.
        assertEquals(1, PromoteModeManager.index)
        // 순찰1 leaves the map: after 순찰2 the patrol cannot go on
        val places = File(AppRunner.dir, "places.txt")
        // Edited after the retry so the current leg to 순찰2 still runs; only the following leg back
        // to 순찰1 meets the missing POI.
        places.writeText(places.readLines().filter { it != "순찰1" }.joinToString("\n"))
        assertTrue(AppRunner.runUntil(4000) { RobotObj.isInLocations("순찰2") })
        assertTrue(AppRunner.runUntilScene("PromotePaused", 4000))
        AppRunner.advance(300)
        AppRunner.screenshot(controller, File("target/screenshots/promote-paused-nav.png"))
        val reason = (view() as SceneView.PromotePaused).reason as Reason.StartNavigationError
        assertEquals("순찰1", reason.poi)
        assertTrue(reason.reason is Robot.StartNavigationResult.OnError)
    }
}
