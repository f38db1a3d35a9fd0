/*
 * Keeps a weekly schedule in ProfileManager: seven day entries, each with an on flag and a slot
 * index, and five slots, each a list of mode time ranges. Both lists are read once when the object
 * is built. Each is written back in full whenever its property is reassigned, so callers must
 * assign a new list, not edit one in place, for a change to be stored. Keys join a prefix with the
 * day or slot index, and range keys add "_" and the item index.
 */
package com.alrolor.minibasic.data.mode

import com.alrolor.minibasic.data.ProfileManager
import com.alrolor.minibasic.data.mode.ModeObj.Mode
import java.time.DayOfWeek

class Schedule {
    companion object {
        private const val CLASS_NAME = "ScheduleChecker::"

        private const val DAY_ITEM_IS_ON_KEY = "${CLASS_NAME}dayItemIsOn"

        private const val DAY_ITEM_SLOT_KEY = "${CLASS_NAME}dayItemSlot"

        private const val MODE_KEY = "${CLASS_NAME}Mode"

        private const val MODE_TIME_ITEM_MODE_KEY = "${CLASS_NAME}modeTimeItemModeKey"
        private const val MODE_TIME_ITEM_RANGE_FIRST_KEY =
            "${CLASS_NAME}modeTimeItemRangeFirstKey"
        private const val MODE_TIME_ITEM_RANGE_LAST_KEY =
            "${CLASS_NAME}modeTimeItemRangeLastKey"

        private const val MODE_TIME_COUNT_KEY = "${CLASS_NAME}modeTimeCount"
    }

    /**
     * Index 0 is Monday, following DayOfWeek ordinal order; a day never stored reads as off with
     * slot 0.
     */
    var dayDataList: List<DayData> =
        mutableListOf<DayData>().apply {
            (0..<DayOfWeek.entries.size).forEach { index ->
                this.add(
                    DayData(
                        ProfileManager.getPutBoolean(DAY_ITEM_IS_ON_KEY + index, false),
                        ProfileManager.getPutInt(DAY_ITEM_SLOT_KEY + index, 0)
                    )
                )
            }
        }
        set(value) {
            field = value
            saveDayList()
        }


    /**
     * Each slot's length comes from its stored count, so item keys beyond that count are ignored
     * on load; a missing item reads as mode ordinal 0 with range 0 to 1.
     */
    var modeTimeRangeDataListSlot: List<List<ModeTimeRangeData>> =
        mutableListOf<List<ModeTimeRangeData>>().apply {
            (0..<5).forEach { index ->
                this.add(
                    MutableList(ProfileManager.getPutInt(MODE_TIME_COUNT_KEY + index, 0)) { modeIndex ->
                        ModeTimeRangeData(
                            Mode.entries[ProfileManager.getPutInt(
                                MODE_TIME_ITEM_MODE_KEY + index + "_" + modeIndex,
                                0
                            )],
                            ProfileManager.getPutInt(
                                MODE_TIME_ITEM_RANGE_FIRST_KEY + index + "_" + modeIndex,
                                0
                            ),
                            ProfileManager.getPutInt(
                                MODE_TIME_ITEM_RANGE_LAST_KEY + index + "_" + modeIndex,
                                1
                            )
                        )
                    }
                )
            }
        }
        @JvmName("setModeTimeRangeDataSlotList")
        set(value) {
            field = value
            saveModeTimeRangeDataListSlot()
        }

    /**
     * slot must lie in 0..4, because ScheduleChecker uses it to index modeTimeRangeDataListSlot
     * directly.
     */
    data class DayData(
        val isOn: Boolean,
        val slot: Int //ref modeTimeRangeDataListSlot
    )

    /**
     * ScheduleChecker compares first and last with seconds since midnight, with first inclusive
     * and last exclusive.
     */
    data class ModeTimeRangeData(val mode: Mode, val first: Int, val last: Int)

    fun saveDayList() {
        dayDataList.forEachIndexed { index, dayData ->
            ProfileManager.putBoolean(DAY_ITEM_IS_ON_KEY + index, dayData.isOn)
            ProfileManager.putInt(DAY_ITEM_SLOT_KEY + index, dayData.slot)
        }
    }

    fun saveModeTimeRangeDataListSlot() {
        modeTimeRangeDataListSlot.forEachIndexed { index, slotModeTimeRangeDataList ->
            ProfileManager.putInt(MODE_TIME_COUNT_KEY + index, slotModeTimeRangeDataList.size)
            slotModeTimeRangeDataList.forEachIndexed { modeIndex, iModeTimeRangeData ->
                ProfileManager.putInt(
                    MODE_TIME_ITEM_MODE_KEY + index + "_" + modeIndex,
                    iModeTimeRangeData.mode.ordinal
                )
                ProfileManager.putInt(
                    MODE_TIME_ITEM_RANGE_FIRST_KEY + index + "_" + modeIndex,
                    iModeTimeRangeData.first
                )
                ProfileManager.putInt(
                    MODE_TIME_ITEM_RANGE_LAST_KEY + index + "_" + modeIndex,
                    iModeTimeRangeData.last
                )
            }
        }
    }
}
