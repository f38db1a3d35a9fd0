/*
 * Builds one horizontal row of spinners that edits a single schedule time range. The row reads the
 * range's start and end seconds-of-day and splits each into a half-day, an hour and a minute. Each
 * spinner rebuilds a full seconds value from its new choice plus the two other current parts. It
 * passes that value to updateScheduleModeTimeRangeDataListSlot with the row's slot and index, and
 * passes null in the position it does not change.
 */
package com.alrolor.minibasic.view.layer5_admin

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable

import com.alrolor.minibasic.data.mode.Schedule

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

        // The items form the visible order: start half-day, hour and minute, then " ~ ", then the
        // end half-day, hour and minute.
        lazyRow.item {
            startNoonSpinner(startNoon, adminView, slot, index, startHour, startMinute)
        }
        lazyRow.item {
            AdminText(" ")
        }
        lazyRow.item {
            startHourSpinner(startHour, adminView, slot, index, startNoon, startMinute)
        }
        lazyRow.item {
            AdminText(":")
        }
        lazyRow.item {
            startMinuteSpinner(startMinute, adminView, slot, index, startNoon, startHour)
        }
        lazyRow.item {
            AdminText(" ~ ")
        }

        val endNoon = (modeTimeData.last / 60 / 60) / 12
        val endHour = (modeTimeData.last / 60 / 60) % 12
        val endMinute = (modeTimeData.last / 60) % 60

        lazyRow.item {
            endNoonSpinner(endNoon, adminView, slot, index, endHour, endMinute)
        }
        lazyRow.item {
            AdminText(" ")
        }
        lazyRow.item {
            // A new end hour keeps endNoon and endMinute. With endNoon 1, endMinute 30 and a pick
            // of 5, the value is (12 + 5) * 3600 + 1800 = 63000. It goes in the last position,
            // which carries the end time.
            AdminSpinner(
                index = endHour % 12,
                options = (0..11).map { String.format("%02d", it) },
                onSelected = {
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
            AdminText(":")
        }
        lazyRow.item {
            // A new end minute keeps the half-day and hour. It replaces only the minute term, in
            // the end-time position.
            AdminSpinner(index = endMinute, options = (0..59).map { String.format("%02d", it) }, onSelected = {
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

/**
 * The spinner index is the half-day value itself, so 0 and 1 must stay in this order.
 */
private val noonOptions = listOf("오전", "오후")
/**
 * These option lists are built once at file level and shared by every row, so the zero-padded
 * labels are not rebuilt on each composition.
 */
private val hourOptions = (0..11).map { String.format("%02d", it) }
private val minuteOptions = (0..59).map { String.format("%02d", it) }

@Composable
private fun startNoonSpinner(startNoon: Int, adminView: AdminView.Operation, slot: Int, index: Int, startHour: Int, startMinute: Int) {
    // The start time goes in the second-to-last position and the end time stays null. A half-day
    // pick adds or removes 12 hours while keeping the start hour and minute.
    AdminSpinner(index = startNoon, options = noonOptions, onSelected = {
        updateScheduleModeTimeRangeDataListSlot(adminView, slot, index, null, (it * 12 + startHour) * 60 * 60 + startMinute * 60, null)
    })
}

@Composable
private fun startHourSpinner(startHour: Int, adminView: AdminView.Operation, slot: Int, index: Int, startNoon: Int, startMinute: Int) {
    AdminSpinner(index = startHour, options = hourOptions, onSelected = {
        updateScheduleModeTimeRangeDataListSlot(adminView, slot, index, null, (startNoon * 12 + it) * 60 * 60 + startMinute * 60, null)
    })
}

@Composable
private fun startMinuteSpinner(startMinute: Int, adminView: AdminView.Operation, slot: Int, index: Int, startNoon: Int, startHour: Int) {
    AdminSpinner(index = startMinute, options = minuteOptions, onSelected = {
        updateScheduleModeTimeRangeDataListSlot(adminView, slot, index, null, (startNoon * 12 + startHour) * 60 * 60 + it * 60, null)
    })
}

@Composable
private fun endNoonSpinner(endNoon: Int, adminView: AdminView.Operation, slot: Int, index: Int, endHour: Int, endMinute: Int) {
    // This mirrors startNoonSpinner for the end time. It keeps the end hour and minute and fills
    // only the last position.
    AdminSpinner(index = endNoon, options = noonOptions, onSelected = {
        updateScheduleModeTimeRangeDataListSlot(adminView, slot, index, null, null, (it * 12 + endHour) * 60 * 60 + endMinute * 60)
    })
}
