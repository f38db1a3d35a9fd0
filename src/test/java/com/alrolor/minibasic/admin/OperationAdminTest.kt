/*
 * Walks the operation admin page from a robot that starts in the Rest scene. A tap on the admin
 * caption opens the layer and sets ProcessObj.pauseSf. A schedule is filled in only for a
 * screenshot. The operation dropdown is then switched to always guide by tapping its text. Closing
 * the layer clears the pause, and the scene flow then moves to ModeChange with the guide mode.
 * page is a lambda, so each use reads the current AdminView.Operation from the view model.
 */
package com.alrolor.minibasic.admin

import androidx.lifecycle.ViewModelProvider
import com.alrolor.minibasic.AppRunner
import com.alrolor.minibasic.data.ProcessObj
import com.alrolor.minibasic.data.mode.ModeObj
import com.alrolor.minibasic.data.mode.ModeOperationObj
import com.alrolor.minibasic.data.mode.ModeOperationObj.ModeOperation
import com.alrolor.minibasic.data.mode.Schedule
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.view.layer1_scene.SceneView
import com.alrolor.minibasic.view.layer5_admin.AdminObjVm
import com.alrolor.minibasic.view.layer5_admin.AdminView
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
class OperationAdminTest {
    /**
     * The admin button opens the layer (the scenes pause); on the operation page the schedule editor
     * shows, and choosing "always guide" in the dropdown brings the resting robot to the mode-change
     * scene once closed.
     */
    @Test
    fun alwaysGuideReachesModeChange() {
        AppRunner.writeSample()
        val controller = AppRunner.start()
        assertTrue(AppRunner.runUntilScene("Rest"))
        AppRunner.advance(300)
        val vm = ViewModelProvider(controller.get())[AdminObjVm::class.java]

        // the admin caption button (lp(1475, 0, 96, 96))
        AppRunner.tap(controller, 1523f, 48f)
        assertTrue(vm.adminObjView!!.isShow)
        assertTrue(ProcessObj.pauseSf.value)

        vm.adminObjView!!.onSelIndex(0)
        val page = { vm.adminView as AdminView.Operation }
        page().onModeOperation(ModeOperation.SCHEDULE)
        // Seven DayData entries, one per day; only index 0 is switched on, and every day points at
        // slot index 1.
        page().onDayDataList(List(7) { Schedule.DayData(it == 0, 1) })
        // Five slots, and only index 1 is filled: promote from 34200 s (9:30) to 64800 s (18:00),
        // counted in seconds since midnight.
        page().onModeTimeRangeDataListSlot(List(5) {
            if (it == 1) listOf(Schedule.ModeTimeRangeData(ModeObj.Mode.PROMOTE, 9 * 3600 + 30 * 60, 18 * 3600)) else emptyList()
        })
        AppRunner.advance(300)
        AppRunner.screenshot(controller, File("target/screenshots/admin-operation-schedule.png"))

        // the operation dropdown opens its menu in a popup window; its item picks the mode
        AppRunner.tapText(ModeOperationObj.getModeOperationName(ModeOperation.SCHEDULE))
        AppRunner.tapText(ModeOperationObj.getModeOperationName(ModeOperation.ALWAYS_GUIDE))
        assertEquals(ModeOperation.ALWAYS_GUIDE, page().modeOperation)
        AppRunner.advance(300)
        AppRunner.screenshot(controller, File("target/screenshots/admin-operation.png"))
        vm.adminObjView!!.onIsShow(false)
        // Closing the layer must clear the pause that opening it set.
        assertFalse(ProcessObj.pauseSf.value)

        assertTrue(AppRunner.runUntilScene("ModeChange", 5_000))
        // Always guide must resolve to ModeObj.Mode.GUIDE in the mode-change scene.
        assertEquals(ModeObj.Mode.GUIDE, (SceneManager.sceneViewSf.value as SceneView.ModeChange).mode)
    }
}
