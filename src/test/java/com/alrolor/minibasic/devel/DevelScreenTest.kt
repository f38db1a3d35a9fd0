/*
 * Opens the devel screen once start-up has reached ChargeShowStart and checks its two pages. The
 * general page shows lines logged through DevelObj.generalDevel. The robot page,
 * DevelView.MiniRobot, must report the service as connected and active. Pages are picked by their
 * index in develNameArr, so 0 is general and 1 is robot. A tap on the top-right Setting button
 * closes the screen.
 */
package com.alrolor.minibasic.devel

import androidx.lifecycle.ViewModelProvider
import com.alrolor.minibasic.AppRunner
import com.alrolor.minibasic.data.devel.DevelObj
import com.alrolor.minibasic.view.layer7_devel.DevelObjVm
import com.alrolor.minibasic.view.layer7_devel.DevelView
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
class DevelScreenTest {
    @Test
    fun generalPageShowsTheLogAndMiniRobotPageTheConnectedSdkThenSettingCloses() {
        AppRunner.writeSample()
        val controller = AppRunner.start()
        assertTrue(AppRunner.runUntilScene("ChargeShowStart", 10_000)) // the robot's init is done
        val develObjVm = ViewModelProvider(controller.get())[DevelObjVm::class.java]
        develObjVm.isShow = true
        // With RobotObj left as it is, only two pages are registered; FakeRobotDevelTest gets a
        // third page once a FakeRobot is in place.
        assertEquals(listOf("general", "robot"), develObjVm.getDevelObjView().develNameArr.toList())

        develObjVm.getDevelObjView().onSelDevelIndex(0)
        // The line is logged after the page is selected and still appears, so the page follows the
        // log as it grows.
        DevelObj.generalDevel.log("devel test line")
        AppRunner.advance(300)
        assertTrue("devel test line" in (develObjVm.getDevelView() as DevelView.General).logList)
        AppRunner.screenshot(controller, File("target/screenshots/devel-general.png"))

        develObjVm.getDevelObjView().onSelDevelIndex(1)
        AppRunner.advance(300)
        val miniRobot = develObjVm.getDevelView() as DevelView.MiniRobot
        assertTrue(miniRobot.isConnectedService && miniRobot.isActive)
        AppRunner.screenshot(controller, File("target/screenshots/devel-minirobot.png"))

        AppRunner.tap(controller, 1870f, 32f) // the top-right "Setting" button
        // No advance comes before this check: the tap must close the screen at once.
        assertFalse(develObjVm.getDevelObjView().isShow)
    }
}
