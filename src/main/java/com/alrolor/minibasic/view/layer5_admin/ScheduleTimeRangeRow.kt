package com.alrolor.minibasic.view.layer5_admin

import androidx.compose.foundation.lazy.LazyListScope

import com.alrolor.minibasic.data.mode.Schedule

/**
 * One editable time range, start and end, at position index within the given slot of the schedule.
 */
internal class ScheduleTimeRangeRow(
    private val modeTimeData: Schedule.ModeTimeRangeData,
    private val adminView: AdminView.Operation,
    private val slot: Int,
    private val index: Int
) : (LazyListScope) -> Unit {
    override fun invoke(lazyRow: LazyListScope) {
        // Times are seconds of the day, shown as AM/PM, 12-hour hour and minute
        val startNoon = (modeTimeData.first / 60 / 60) / 12
        val startHour = (modeTimeData.first / 60 / 60) % 12
        val startMinute = (modeTimeData.first / 60) % 60

        lazyRow.item {
            startNoonSpinner(startNoon, adminView, slot, index, startHour, startMinute)
        }
        lazyRow.item {
            separatorAfterStartNoon()
        }
        lazyRow.item {
            startHourSpinner(startHour, adminView, slot, index, startNoon, startMinute)
        }
        lazyRow.item {
            separatorAfterStartHour()
        }
        lazyRow.item {
            startMinuteSpinner(startMinute, adminView, slot, index, startNoon, startHour)
        }
        lazyRow.item {
            separatorAfterStartMinute()
        }

        // End splits the same way as start; for example 86340 seconds gives noon 1, hour 11,
        // minute 59.
        val endNoon = (modeTimeData.last / 60 / 60) / 12
        val endHour = (modeTimeData.last / 60 / 60) % 12
        val endMinute = (modeTimeData.last / 60) % 60

        lazyRow.item {
            endNoonSpinner(endNoon, adminView, slot, index, endHour, endMinute)
        }
        lazyRow.item {
            separatorAfterEndNoon()
        }
        lazyRow.item {
            // Hour spinner lists 00 to 11, and the chosen hour keeps the current half of day and
            // minute.
            AdminSpinner(
                selectedValue = endHour % 12,
                values = (0..11).map { String.format("%02d", it) },
                onItemSelected = {
                    updateScheduleModeTimeRangeDataListSlot(
                        adminView,
                        slot,
                        index,
                        null,
                        null,
                        (endNoon * 12 + it) * 60 * 60 + (endMinute * 60)
                    )
                }
            )
        }
        lazyRow.item {
            separatorAfterEndHour()
        }
        lazyRow.item {
            // Picking a minute drops any leftover seconds in the end time, since only hour and
            // minute are rebuilt.
            AdminSpinner(selectedValue = endMinute, values = (0..59).map { String.format("%02d", it) }, onItemSelected = {
                updateScheduleModeTimeRangeDataListSlot(
                    adminView,
                    slot,
                    index,
                    null,
                    null,
                    (endNoon * 12 + endHour) * 60 * 60 + it * 60
                )
            })
        }
    }
}
