/*
 * Drives the docking-failure flow on the sample setup by reading each scene from
 * SceneManager.sceneViewSf and pressing its buttons directly. The order of setup matters:
 * setActionFail(true) is called before AppRunner.start, so the very first docking already fails.
 * The fail scene's tryCount then rises from 0 through 1 to 2, one step per retry, against a
 * tryCountMax of 3. Restart runs the charge flow again after the failure is switched off.
 */
package com.alrolor.minibasic.rest

import com.alrolor.minibasic.AppRunner
import com.alrolor.minibasic.data.robot.Robot
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.system.charge.ChargeStartSceneTask
import com.alrolor.minibasic.view.layer1_scene.SceneView
import com.qualefen.coreservice.client.RobotApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/** Docking fails: the fail scene counts the tries, its timeout retries (stays on the last try), restart charges. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
class ChargeFailTest {
    private fun view() = SceneManager.sceneViewSf.value

    /**
     * Waits up to 5_000 of AppRunner time for a fail scene with exactly this tryCount, so an
     * earlier fail scene with a lower count never matches. It then returns that scene so its
     * buttons can be pressed.
     */
    private fun failView(tryCount: Int): SceneView.ChargeShowFail {
        assertTrue(AppRunner.runUntil(5_000) { (view() as? SceneView.ChargeShowFail)?.tryCount == tryCount })
        return view() as SceneView.ChargeShowFail
    }

    @Test
    fun failRetryStayFailedRestart() {
        AppRunner.writeSample()
        RobotApi.getInstance().setActionFail(true)
        val controller = AppRunner.start()
        assertTrue(AppRunner.runUntilScene("ChargeShowStart"))
        (view() as SceneView.ChargeShowStart).onOk()

        val first = failView(0)
        assertEquals(3, first.tryCountMax)
        // The reason must be the start-charge result, and its inner result the robot's OnError,
        // since every action was set to fail.
        val reason = first.reason as ChargeStartSceneTask.Result.StartChargeResult
        assertTrue(reason.startChargeResult is Robot.StartChargeResult.OnError)
        AppRunner.advance(300)
        AppRunner.screenshot(controller, File("target/screenshots/charge-show-fail.png"))
        // the countdown (10 s) retries while tries remain
        assertTrue(AppRunner.runUntilScene("ChargeStart", 12_000))
        failView(1).run { onRetry(); onRetry() } // a double tap answers once
        // Had the double tap retried twice, the count would jump past 2 and this wait would time
        // out.
        failView(2)
        // on the last try the countdown is on the stay button: its end stays
        assertTrue(AppRunner.runUntilScene("ChargeStayFailed", 12_000))
        AppRunner.advance(300)
        AppRunner.screenshot(controller, File("target/screenshots/charge-stay-failed.png"))

        // Failure is switched off before the restart, so the next docking succeeds and the flow
        // ends on a charging rest scene.
        RobotApi.getInstance().setActionFail(false)
        (view() as SceneView.ChargeStayFailed).onRestart()
        assertTrue(AppRunner.runUntilScene("ChargeShowStart", 1_000))
        (view() as SceneView.ChargeShowStart).onOk()
        assertTrue(AppRunner.runUntilScene("Rest", 5_000))
        assertTrue((view() as SceneView.Rest).isCharging)
    }
}
