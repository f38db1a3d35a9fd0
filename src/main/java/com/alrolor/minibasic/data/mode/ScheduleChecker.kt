/*
 * Decides which mode applies at a given moment: a day marked off gives ScheduleDayRest, otherwise
 * the matching range's mode until its end, or REST until the next range begins.
 */
package com.alrolor.minibasic.data.mode

import com.alrolor.minibasic.data.mode.ModeObj.Mode
import com.alrolor.minibasic.data.mode.ModeOperationObj.EstablishMode
import java.time.LocalDateTime

class ScheduleChecker {
    val schedule=Schedule();

    fun check(dateTime: LocalDateTime):EstablishMode{
        if (schedule.dayDataList[dateTime.dayOfWeek.ordinal].isOn) {
            // Seconds since midnight, e.g. 01:02:03 gives 3723.
            val t = dateTime.hour * 60 * 60 + dateTime.minute * 60 + dateTime.second
            val modeTimeRangeDataList = schedule.modeTimeRangeDataListSlot[schedule.dayDataList[dateTime.dayOfWeek.ordinal].slot]
            modeTimeRangeDataList.forEach {
                // Half-open range; when ranges overlap, the first in list order wins.
                if (t >= it.first && t < it.last) {
                    return EstablishMode.Schedule(it.mode, it.last)
                }
            }

            // 86400 stays as the end when no range starts later today.
            var minLastTime = 24 * 60 * 60

            modeTimeRangeDataList.forEach {
                if (t < it.first && it.first < minLastTime) {
                    minLastTime = it.first
                }
            }
            return EstablishMode.Schedule(Mode.REST, minLastTime)
        }
        return EstablishMode.ScheduleDayRest
    }

}
