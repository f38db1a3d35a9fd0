package com.alrolor.minibasic.view.layer5_admin

import com.alrolor.minibasic.data.mode.ModeOperationObj
import com.alrolor.minibasic.data.mode.ModeOperationObj.ModeOperation
import com.alrolor.minibasic.data.mode.Schedule

class OperationAdminVm(adminObjVm: AdminObjVm): AdminVm(adminObjVm) {
    override val name: String = "운영 모드"
    /**
     * Each call rebuilds the view from the current ModeOperationObj state, so the view sees
     * changes only after notifyView asks for a fresh one.
     */
    override fun getAdminView(): AdminView = AdminView.Operation(
        modeOperationSf = (ModeOperationObj.modeOperationSf.value as ModeOperation),
        onModeOperationEvent = ::onModeOperation,
        scheduleDayDataListSf = ModeOperationObj.scheduleChecker.schedule.dayDataList,
        onScheduleDayDataListEvent = ::onScheduleDayDataList,
        scheduleModeTimeRangeDataSlotListSf = ModeOperationObj.scheduleChecker.schedule.modeTimeRangeDataListSlot,
        onScheduleModeTimeRangeDataSlotListEvent = ::onScheduleModeTimeRangeDataListSlot
    )

    /**
     * Each handler writes shared ModeOperationObj state first, then calls notifyView so the
     * rebuilt view reads the new value.
     */
    fun onModeOperation(mode: ModeOperation){
        ModeOperationObj.modeOperation = mode
        notifyView()
    }

    fun onScheduleDayDataList(dayDataList: List<Schedule.DayData>){
        ModeOperationObj.scheduleChecker.schedule.dayDataList = dayDataList
        notifyView()
    }

    /**
     * The outer list holds slots and each inner list holds the time ranges of one slot.
     */
    fun onScheduleModeTimeRangeDataListSlot(modeTimeRangeDataListSlot: List<List<Schedule.ModeTimeRangeData>>){
        ModeOperationObj.scheduleChecker.schedule.modeTimeRangeDataSlotList = modeTimeRangeDataListSlot
        notifyView()
    }
}
