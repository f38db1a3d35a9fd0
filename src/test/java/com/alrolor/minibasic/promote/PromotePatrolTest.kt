/*
 * Runs always-promote mode with two movies in the sample contents and follows the patrol. The
 * robot reaches 초기위치, the manager's index steps to each next POI and wraps, and the movies advance
 * on completion. A player error on the second movie pauses promotion with a Reason.Error carrying
 * the file name. Switching the operation to always-guide then passes through the ModeChange
 * countdown into guide navigation.
 */
package com.alrolor.minibasic.promote

import android.media.MediaPlayer
import android.widget.VideoView
import com.alrolor.minibasic.AppRunner
import com.alrolor.minibasic.data.mode.ModeObj
import com.alrolor.minibasic.data.mode.ModeOperationObj
import com.alrolor.minibasic.data.mode.PromoteModeManager
import com.alrolor.minibasic.data.remote.RemoteManager
import com.alrolor.minibasic.data.remote.RemoteManager.State.Promote.PromoteState
import com.alrolor.minibasic.data.robot.RobotObj
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.data.scene.task.contents.promote.PromoteRunningSceneTask.Result.Pause.Reason
import com.alrolor.minibasic.view.layer1_scene.SceneView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
class PromotePatrolTest {
    @Test
    fun promoteGoesToTheStartPositionPatrolsItsPoisAndPlaysItsMoviesInTurnAndPausesOnAPlayerError() {
        AppRunner.writeSample()
        val contents = File(AppRunner.dir, "contents.txt")
        // Relies on the sample holding exactly ["promote.mp4"]; the list becomes two movies, so a
        // completion has a next one to switch to.
        contents.writeText(contents.readText().replace("[\"promote.mp4\"]", "[\"promote.mp4\", \"promote2.mp4\"]"))
        val controller = AppRunner.start(ModeOperationObj.ModeOperation.ALWAYS_PROMOTE)
        val view = { SceneManager.sceneViewSf.value }

        assertTrue(AppRunner.runUntilScene("PromoteRunning"))
        AppRunner.advance(300)
        AppRunner.screenshot(controller, File("target/screenshots/promote-running.png"))
        assertTrue(RobotObj.isInLocations("초기위치"))
        assertEquals(0, PromoteModeManager.index)
        assertEquals(PromoteState.Promote, (RemoteManager.stateMsf.value as RemoteManager.State.Promote).promoteState)
        // 3 s to each POI (stand-in robot), stay_sec 3 there, then the next, wrapping around
        assertTrue(AppRunner.runUntil(7000) { PromoteModeManager.index == 1 })
        assertTrue(RobotObj.isInLocations("순찰1"))
        assertTrue(AppRunner.runUntil(7000) { PromoteModeManager.index == 0 })
        assertTrue(RobotObj.isInLocations("순찰2"))

        // the movies play in turn
        val video = shadowOf(AppRunner.findView(controller, VideoView::class.java)!!)
        assertEquals(File(AppRunner.dir, "promote.mp4").path, video.videoPath)
        // The completion callback switches the movie at once, so videoIndex and the new path are
        // read with no clock advance in between.
        video.onCompletionListener.onCompletion(null)
        assertEquals(1, PromoteModeManager.videoIndex)
        assertEquals(File(AppRunner.dir, "promote2.mp4").path, video.videoPath)
        // this one cannot play: the player reports it, and promotion pauses with that reason
        video.onErrorListener.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
        assertTrue(AppRunner.runUntilScene("PromotePaused", 1000))
        AppRunner.advance(300)
        AppRunner.screenshot(controller, File("target/screenshots/promote-paused-error.png"))
        assertEquals("media play error: promote2.mp4", ((view() as SceneView.PromotePaused).reason as Reason.Error).message)

        // a new operation: the mode-change scene, its countdown confirms, guide mode heads for its start position
        ModeOperationObj.setModeOperation(ModeOperationObj.ModeOperation.ALWAYS_GUIDE)
        assertTrue(AppRunner.runUntilScene("ModeChange", 2000))
        assertEquals(ModeObj.Mode.GUIDE, (view() as SceneView.ModeChange).mode)
        assertTrue(AppRunner.runUntilScene("MoveNavigationShowStart", 7000))
        assertEquals(ModeObj.Mode.GUIDE, ModeObj.modeSf.value)
    }
}
