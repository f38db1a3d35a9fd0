/*
 * Checks that schedule edits on the operation page are saved and then used. It builds AdminObjVm
 * directly, with no activity, after ProfileManager is initialised with the app name. It edits day
 * 0 and slot index 2, then reads both back through a new ScheduleChecker. The checker is then
 * asked about set times on day 0. Each answer gives a mode and lastTime, the second since midnight
 * until which that mode holds.
 */
package com.alrolor.minibasic.admin

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.alrolor.minibasic.R
import com.alrolor.minibasic.data.ProfileManager
import com.alrolor.minibasic.data.mode.ModeObj.Mode
import com.alrolor.minibasic.data.mode.ModeOperationObj.EstablishMode
import com.alrolor.minibasic.data.mode.ModeOperationObj.ModeOperation
import com.alrolor.minibasic.data.mode.Schedule
import com.alrolor.minibasic.data.mode.ScheduleChecker
import com.alrolor.minibasic.view.layer5_admin.AdminObjVm
import com.alrolor.minibasic.view.layer5_admin.AdminView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.time.LocalDateTime

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
class ScheduleAdminTest {
    /** A slot edited on the operation page is saved: a new Schedule reads it back and the checker follows it. */
    @Test
    fun slotEditIsSavedAndReadBack() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        ProfileManager.init(app, app.getString(R.string.app_name))
        val vm = AdminObjVm()
        vm.isShow = true
        vm.adminObjView!!.onSelIndex(0)
        val page = { vm.adminView as AdminView.Operation }
        page().onModeOperation(ModeOperation.SCHEDULE)
        // Monday on with slot #3: guide 09:30-12:00, promote 13:00-18:00; Tuesday off
        page().onDayDataList(page().dayDataList.mapIndexed { day, it -> if (day == 0) Schedule.DayData(true, 2) else it })
        // Guide runs from 34200 to 43200 s and promote from 46800 to 64800 s; 1800 s is the half
        // hour.
        val slot = listOf(Schedule.ModeTimeRangeData(Mode.GUIDE, 9 * 3600 + 1800, 12 * 3600),
            Schedule.ModeTimeRangeData(Mode.PROMOTE, 13 * 3600, 18 * 3600))
        page().onModeTimeRangeDataListSlot(page().modeTimeRangeDataListSlot.mapIndexed { i, it -> if (i == 2) slot else it })
        assertEquals(slot, page().modeTimeRangeDataListSlot[2])

        val checker = ScheduleChecker() // a new Schedule: reads the saved values
        assertEquals(Schedule.DayData(true, 2), checker.schedule.dayDataList[0])
        assertEquals(slot, checker.schedule.modeTimeRangeDataListSlot[2])

        // This timestamp falls on a Monday, which is index 0 of dayDataList.
        val monday = LocalDateTime.of(2025, 1, 6, 0, 0)
        fun at(h: Int, m: Int) = checker.check(monday.withHour(h).withMinute(m)) as EstablishMode.Schedule
        // At 9:30 (34200 s), inside the guide range, the mode is GUIDE until the range ends at
        // 43200 s.
        assertEquals(Mode.GUIDE to 12 * 3600, at(9, 30).let { it.mode to it.lastTime })
        // between the ranges: rest until the next one starts; after the last: rest until midnight
        assertEquals(Mode.REST to 13 * 3600, at(12, 0).let { it.mode to it.lastTime })
        // 17:59 is still inside promote, and 18:00 below is its end, which is not part of it.
        assertEquals(Mode.PROMOTE, at(17, 59).mode)
        assertEquals(Mode.REST to 24 * 3600, at(18, 0).let { it.mode to it.lastTime })
        // The next day's DayData is off, so check returns ScheduleDayRest instead of a Schedule
        // value.
        assertEquals(EstablishMode.ScheduleDayRest, checker.check(monday.plusDays(1).withHour(10)))
    }
}
