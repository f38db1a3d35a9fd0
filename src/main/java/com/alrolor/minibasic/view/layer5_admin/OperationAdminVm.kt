/*
 * Builds the admin page for the operation mode and the weekly schedule. OperationAdminVm reads the
 * shared ModeOperationObj state into a new AdminView.Operation whenever adminView is read. The
 * composables draw that view and never change state directly. Instead they build replacement
 * values and pass them to the view's callbacks. Each callback writes into ModeOperationObj and
 * then calls notifyView, so the screen is rebuilt from a fresh snapshot.
 */
package com.alrolor.minibasic.view.layer5_admin

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Checkbox
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.alrolor.minibasic.data.mode.ModeOperationObj
import com.alrolor.minibasic.data.mode.ModeOperationObj.ModeOperation
import com.alrolor.minibasic.data.mode.Schedule

class OperationAdminVm(adminObjVm: AdminObjVm): AdminVm(adminObjVm) {
    override val name: String = "운영 모드"
    /**
     * A getter rather than a stored value, so each read captures the current mode and schedule
     * lists.
     */
    override val adminView: AdminView get() = AdminView.Operation(
        modeOperation = ModeOperationObj.modeOperationSf.value,
        onModeOperation = ::onModeOperation,
        dayDataList = ModeOperationObj.scheduleChecker.schedule.dayDataList,
        onDayDataList = ::onScheduleDayDataList,
        modeTimeRangeDataListSlot = ModeOperationObj.scheduleChecker.schedule.modeTimeRangeDataListSlot,
        onModeTimeRangeDataListSlot = ::onScheduleModeTimeRangeDataListSlot
    )

    fun onModeOperation(mode: ModeOperation){
        ModeOperationObj.setModeOperation(mode)
        notifyView()
    }

    fun onScheduleDayDataList(dayDataList: List<Schedule.DayData>){
        // Replaces the whole list; scheduleHeader always sends a copy with just one day changed.
        ModeOperationObj.scheduleChecker.schedule.dayDataList = dayDataList
        notifyView()
    }

    fun onScheduleModeTimeRangeDataListSlot(modeTimeRangeDataListSlot: List<List<Schedule.ModeTimeRangeData>>){
        ModeOperationObj.scheduleChecker.schedule.modeTimeRangeDataListSlot = modeTimeRangeDataListSlot
        notifyView()
    }
}

@Composable
fun OperationScreen(operationAdminView: AdminView.Operation) {
    LazyColumn(
        contentPadding = PaddingValues(horizontal = 30.dp, vertical = 10.dp),
        content = OperationLazyColumnContent(operationAdminView)
    )
}

@Composable
internal fun operationHeader(adminView: AdminView.Operation) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        AdminText("운영 모드: ")
        AdminSpinner(
            index = adminView.modeOperation.ordinal,
            options = ModeOperation.entries.map { ModeOperationObj.getModeOperationName(it) },
            onSelected = { adminView.onModeOperation(ModeOperation.entries[it]) },
        )
    }
}

/**
 * The week (Monday first): each day on/off and the schedule slot it follows.
 */
@Composable
internal fun scheduleHeader(adminView: AdminView.Operation) {
    val dayNames = listOf("월", "화", "수", "목", "금", "토", "일")
    Row(Modifier.horizontalScroll(rememberScrollState()), verticalAlignment = Alignment.CenterVertically) {
        // The day index also selects the label from dayNames, which holds seven names, so
        // dayDataList is expected to have at most seven entries.
        adminView.dayDataList.forEachIndexed { day, dayData ->
            Checkbox(checked = dayData.isOn, onCheckedChange = { isOn ->
                adminView.onDayDataList(adminView.dayDataList.mapIndexed { i, d -> if (i == day) d.copy(isOn = isOn) else d })
            })
            AdminText(dayNames[day])
            // There is one option per slot list, and slot is zero-based, so slot 0 shows as "스케쥴
            // #1".
            AdminSpinner(
                index = dayData.slot,
                options = List(adminView.modeTimeRangeDataListSlot.size) { "스케쥴 #${it + 1}" },
                onSelected = { slot ->
                    adminView.onDayDataList(adminView.dayDataList.mapIndexed { i, d -> if (i == day) d.copy(slot = slot) else d })
                },
            )
        }
    }
}
