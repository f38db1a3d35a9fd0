/*
 * Forces both movement failures of guide start-up: robot actions fail while leaving the charging
 * pile, and 초기위치 is removed from places.txt so navigation finds no such POI. The test walks the
 * fail scenes through their own callbacks. It stays, then restarts once actions succeed again.
 * Later it retries once, seeing tryCount go from 0 to 1, and aborts, after which guide mode still
 * reaches ContentsHome.
 */
package com.alrolor.minibasic.guide

import com.alrolor.minibasic.AppRunner
import com.alrolor.minibasic.data.mode.ModeOperationObj
import com.alrolor.minibasic.data.robot.Robot
import com.alrolor.minibasic.data.robot.RobotObj
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.system.move.MoveLeaveStartSceneTask
import com.alrolor.minibasic.data.scene.task.system.move.MoveNavigationStartSceneTask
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

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
class GuideMoveFailTest {
    @Test
    fun leavingFailsStaysAndRestartsThenTheStartPositionOffTheMapFailsRetriesAndAborts() {
        AppRunner.writeSample()
        val places = File(AppRunner.dir, "places.txt")
        // Drops only lines equal to 초기위치 and rewrites the file; the remaining lines are rejoined
        // without a trailing newline.
        places.writeText(places.readLines().filter { it != "초기위치" }.joinToString("\n"))
        RobotApi.getInstance().setCharging(true)
        // Set before start, so the first leave-pile attempt ends in LeaveChargePileResult.OnError.
        RobotApi.getInstance().setActionFail(true)
        val controller = AppRunner.start(ModeOperationObj.ModeOperation.ALWAYS_GUIDE)
        val view = { SceneManager.sceneViewSf.value }

        assertTrue(AppRunner.runUntilScene("MoveLeaveShowFail"))
        AppRunner.advance(300)
        AppRunner.screenshot(controller, File("target/screenshots/fail-1-MoveLeaveShowFail.png"))
        val leaveFail = view() as SceneView.MoveLeaveShowFail
        assertEquals(0, leaveFail.tryCount)
        val leaveReason = leaveFail.reason as MoveLeaveStartSceneTask.Result.LeaveChargeResult
        assertTrue(leaveReason.leaveChargePileResult is Robot.LeaveChargePileResult.OnError)
        leaveFail.onStay()
        assertTrue(AppRunner.runUntilScene("MoveLeaveStayFailed", 1000))
        // Cleared before onRestart, otherwise the restarted leave would meet the same failure and
        // never get off the pile.
        RobotApi.getInstance().setActionFail(false)
        (view() as SceneView.MoveLeaveStayFailed).onRestart()
        assertTrue(AppRunner.runUntilScene("MoveLeaveShowStart", 1000))

        // off the pile now; the start position is not on the map
        assertTrue(AppRunner.runUntilScene("MoveNavigationShowFail", 20_000))
        AppRunner.advance(300)
        AppRunner.screenshot(controller, File("target/screenshots/fail-2-MoveNavigationShowFail.png"))
        assertFalse(RobotObj.isChargingSf.value!!)
        val fail = view() as SceneView.MoveNavigationShowFail
        assertEquals(0, fail.tryCount)
        assertTrue(fail.reason is MoveNavigationStartSceneTask.Result.NotExistPoi)
        fail.onRetry()
        // The safe cast yields null while another scene shows, so the poll keeps going until the
        // fail scene returns reporting tryCount 1.
        assertTrue(AppRunner.runUntil(1000) { (view() as? SceneView.MoveNavigationShowFail)?.tryCount == 1 })
        (view() as SceneView.MoveNavigationShowFail).onAbort()
        // the guide goes on to its contents from where the robot is
        assertTrue(AppRunner.runUntilScene("ContentsHome", 1000))
    }
}
