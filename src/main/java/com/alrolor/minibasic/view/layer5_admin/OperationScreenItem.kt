/*
 * Draws an editor for a list of schedule slots, where each slot holds an ordered list of mode and
 * time range entries, and turns clicks into new slot lists. Data flows one way: Content reads
 * operation.modeTimeRangeDataListSlot, and every handler builds a fresh list of slots and passes
 * it to operation.onModeTimeRangeDataListSlot through setSlot. Handlers are created during
 * composition and capture slot and entry indices. The add and copy handlers also capture the
 * slot's entry list as it was when composed. Each entry's time ranges are drawn by
 * ScheduleTimeRangeRow.
 */
package com.alrolor.minibasic.view.layer5_admin

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.RadioButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.alrolor.minibasic.data.mode.ModeObj
import com.alrolor.minibasic.data.mode.Schedule

// List item showing every schedule slot with its mode selection, buttons and time ranges.
internal class OperationScreenItem (
    private val operation: AdminView.Operation,
) {

    /**
     * The LazyItemScope receiver goes unused; the whole layout comes from operation alone.
     */
    @Composable
    fun LazyItemScope.Content() {

        // Stacks one bordered box per slot, in the order of the slot list.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier,
        ) {
            operation.modeTimeRangeDataListSlot.forEachIndexed { slotIndex, slotModeTimeRangeDataList ->
                Box(
                    contentAlignment = Alignment.TopStart,
                    modifier = Modifier
                        .border(
                            BorderStroke(0.dp, Color.White)
                        )
                ) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                        modifier = Modifier
                            .padding(5.dp)
                    ) {
                        Box(
                            contentAlignment = Alignment.TopStart,
                            modifier = Modifier
                        ) {
                            Row(
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top,
                                modifier = Modifier
                            ) {
                                // slotIndex is zero-based, so the first slot is labelled 1.
                                AdminText("스케쥴 #" + (slotIndex + 1))
                            }
                            // This row fills the same box as the label row, and its End
                            // arrangement pushes the add button to the right edge on top of the
                            // header.
                            Row(
                                horizontalArrangement = Arrangement.End,
                                verticalAlignment = Alignment.Top,
                                modifier = Modifier.fillMaxSize()
                            ) {
                                // The handler keeps this composition's entry list and appends a
                                // GUIDE entry with first 0 and last 1. With entries [A, B], one
                                // click sends [A, B, new].
                                AdminButton(
                                    onClick = addEntryClick(slotModeTimeRangeDataList, operation, slotIndex),
                                    content = { AdminText("추가") }
                                )
                            }
                        }

                        // modeIndex is each entry's position in the slot. Every entry handler uses
                        // it to find the entry again, so positions must match the slot list when
                        // the click happens.
                        slotModeTimeRangeDataList.forEachIndexed { modeIndex, modeTimeData ->
                            Box(
                                contentAlignment = Alignment.TopStart,
                                modifier = Modifier
                                    .fillMaxSize()
                            ) {
                                Column(
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start,
                                    modifier = Modifier
                                ) {
                                    Row(
                                        horizontalArrangement = Arrangement.Start,
                                        verticalAlignment = Alignment.CenterVertically,
                                        modifier = Modifier.fillMaxSize()
                                    ) {
                                        // The radio group is driven only by mode. A mode other
                                        // than GUIDE or PROMOTE leaves both buttons unselected.
                                        RadioButton(
                                            selected = modeTimeData.mode == ModeObj.Mode.GUIDE,
                                            onClick = guideClick(operation, slotIndex, modeIndex),
                                            modifier = Modifier.height(32.dp)
                                        )
                                        AdminText("안내")
                                        RadioButton(
                                            selected = modeTimeData.mode == ModeObj.Mode.PROMOTE,
                                            onClick = promoteClick(operation, slotIndex, modeIndex),
                                            modifier = Modifier.height(32.dp)
                                        )
                                        AdminText("홍보")
                                    }
                                    Row(
                                        horizontalArrangement = Arrangement.End,
                                        verticalAlignment = Alignment.CenterVertically,
                                        modifier = Modifier.fillMaxSize()
                                    ) {
                                        // Delete reads the slot list at click time and drops only
                                        // position modeIndex. With [A, B, C] and index 1, it sends
                                        // [A, C].
                                        AdminButton(
                                            onClick = deleteEntryClick(operation, slotIndex, modeIndex),
                                            content = { AdminText("삭제") }
                                        )
                                        // Copy inserts the composed entry right after itself in
                                        // the captured list. With [A, B] and index 0, it sends [A,
                                        // A, B]. index + 1 is at most the list size, so the insert
                                        // stays in range.
                                        AdminButton(
                                            onClick = copyEntryClick(modeIndex, slotModeTimeRangeDataList, operation, slotIndex, modeTimeData),
                                            content = { AdminText("복사") }
                                        )
                                    }

                                    // The row gets the entry together with its slot and index.
                                    LazyRow(
                                        verticalAlignment = Alignment.CenterVertically,
                                        content = ScheduleTimeRangeRow(modeTimeData, operation, slotIndex, modeIndex)
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Hands back the whole slot list with one slot replaced.
 */
private fun setSlot(operation: AdminView.Operation, slot: Int, list: List<Schedule.ModeTimeRangeData>) {
    // mapIndexed keeps the slot count and order and swaps in only the matching position. For slots
    // [A, B, C] with slot 1 and list X, it sends [A, X, C]. If slot matches no position, the
    // unchanged slots are still sent.
    operation.onModeTimeRangeDataListSlot(
        operation.modeTimeRangeDataListSlot.mapIndexed { slotIndex, slotList -> if (slotIndex == slot) list else slotList }
    )
}

/**
 * Replaces the given fields (null keeps the old value) of entry index in the slot.
 */
internal fun updateScheduleModeTimeRangeDataListSlot(
    operation: AdminView.Operation, slot: Int, index: Int, mode: ModeObj.Mode?, first: Int?, last: Int?
) {
    // Indexing the slot throws when slot is out of range. If index matches no entry, the slot is
    // resent unchanged. Because null means keep, a field can never be cleared this way. Example:
    // with entry (GUIDE, 3, 5), mode PROMOTE, first null and last 7, the result is (PROMOTE, 3,
    // 7).
    setSlot(operation, slot, operation.modeTimeRangeDataListSlot[slot].mapIndexed { modeIndex, data ->
        if (modeIndex == index) Schedule.ModeTimeRangeData(mode ?: data.mode, first ?: data.first, last ?: data.last) else data
    })
}

// adds an entry to the slot
private fun addEntryClick(list: List<Schedule.ModeTimeRangeData>, operation: AdminView.Operation, slot: Int) = {
    setSlot(operation, slot, list + Schedule.ModeTimeRangeData(ModeObj.Mode.GUIDE, 0, 1))
}

/**
 * Only the mode changes. The nulls keep the entry's existing first and last values.
 */
private fun guideClick(operation: AdminView.Operation, slot: Int, index: Int) = {
    updateScheduleModeTimeRangeDataListSlot(operation, slot, index, ModeObj.Mode.GUIDE, null, null)
}

/**
 * The PROMOTE counterpart of guideClick, with the time range left as it was.
 */
private fun promoteClick(operation: AdminView.Operation, slot: Int, index: Int) = {
    updateScheduleModeTimeRangeDataListSlot(operation, slot, index, ModeObj.Mode.PROMOTE, null, null)
}

// deletes the entry
private fun deleteEntryClick(operation: AdminView.Operation, slot: Int, index: Int) = {
    setSlot(operation, slot, operation.modeTimeRangeDataListSlot[slot].filterIndexed { modeIndex, _ -> modeIndex != index })
}

// copies the entry after itself
private fun copyEntryClick(
    index: Int, list: List<Schedule.ModeTimeRangeData>, operation: AdminView.Operation, slot: Int, modeTimeData: Schedule.ModeTimeRangeData
) = {
    setSlot(operation, slot, list.toMutableList().apply { add(index + 1, modeTimeData) })
}
