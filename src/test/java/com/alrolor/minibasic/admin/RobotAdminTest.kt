/*
 * Covers the robot admin page: its two POI lists and the low-battery range slider that writes
 * BatteryCheckerObj's bounds. The battery level is first set to 50 through the robot API, and the
 * checker settles to NORMAL. The slider then moves the range to 60..95, so the same level reads
 * LOW, and a level of 95 reads HIGH. The lower bound must also be stored in ProfileManager under
 * its key.
 */
package com.alrolor.minibasic.admin

import androidx.lifecycle.ViewModelProvider
import com.alrolor.minibasic.AppRunner
import com.alrolor.minibasic.data.BatteryCheckerObj
import com.alrolor.minibasic.data.ProfileManager
import com.alrolor.minibasic.view.layer5_admin.AdminObjVm
import com.alrolor.minibasic.view.layer5_admin.AdminView
import com.alrolor.minibasic.view.layer5_admin.RobotAdminSliderRangeListener
import com.qualefen.coreservice.client.RobotApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
class RobotAdminTest {
    /** The robot page marks the contents' POI the map lacks, and its battery range slider moves BatteryCheckerObj's bounds. */
    @Test
    fun batteryRangeAndPoiList() {
        AppRunner.writeSample()
        val controller = AppRunner.start()
        assertTrue(AppRunner.runUntilScene("Rest"))
        // With the bounds as they start, a level of 50 must give NORMAL after 500 ms.
        RobotApi.getInstance().setBatteryLevel(50)
        AppRunner.advance(500)
        assertEquals(BatteryCheckerObj.Result.NORMAL, BatteryCheckerObj.resultSf.value)

        val vm = ViewModelProvider(controller.get())[AdminObjVm::class.java]
        vm.isShow = true
        vm.adminObjView!!.onSelIndex(3)
        AppRunner.advance(300)
        AppRunner.screenshot(controller, File("target/screenshots/admin-robot.png"))
        val page = vm.adminView as AdminView.Robot
        // 없는곳 is in the contents but not on the map, so only the necessary list has it; 회의실 is in
        // both lists.
        assertTrue("없는곳" in page.necessaryPoiArray && "없는곳" !in page.poiArray)
        assertTrue("회의실" in page.necessaryPoiArray && "회의실" in page.poiArray)

        // the slider reports 0..1; the bounds are whole percentages
        RobotAdminSliderRangeListener(page, 100f).invoke(0.6f..0.95f)
        assertEquals(60..95, BatteryCheckerObj.boundaryBatteryLevel)
        // The level is still 50, now below 60, so the result becomes LOW with no new battery
        // reading.
        assertEquals(BatteryCheckerObj.Result.LOW, BatteryCheckerObj.resultSf.value)
        assertEquals(60..95, (vm.adminView as AdminView.Robot).lowBatteryLevelRange)
        RobotApi.getInstance().setBatteryLevel(95)
        AppRunner.advance(500)
        // 95 equals the upper bound and reads HIGH, so a level at the top of the range counts as
        // high.
        assertEquals(BatteryCheckerObj.Result.HIGH, BatteryCheckerObj.resultSf.value)
        assertEquals(60, ProfileManager.getInt("BatteryCheckerObj::boundaryBatteryLevelFirst", 0))
    }
}
