package com.alrolor.minibasic.view.layer5_admin

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModel

class AdminObjVm : ViewModel() {

    companion object {
        val textColor = Color.White
        val highlightTextColor = Color.Yellow
        val warningTextColor = Color.Red
        val descTextColor = Color.LightGray
        val fontSize = 10.sp
        val smallFontSize = 7.sp
    }

    /**
     * Changing visibility rebuilds the menu snapshot and re-pushes the selected page's view, so
     * the view is current when shown.
     */
    var isShow = false
        set(value) {
            field = value
            updateAdminObjView()
            getSelAdminVm()?.notifyView()
        }

    private val adminObjViewMsf: MutableState<AdminObjView?> = mutableStateOf(null)
    private val adminViewMsf: MutableState<AdminView?> = mutableStateOf(null)
    private val adminVmList = mutableListOf<AdminVm>()
    /**
     * -1 means no page is selected. Any index outside adminVmList also selects no page and leaves
     * the last admin view in place.
     */
    private var selIndex = -1
        set(value) {
            field = value
            updateAdminObjView()
            getSelAdminVm()?.notifyView()
        }

    private val operationAdminVm = OperationAdminVm(this)
    private val appUpdateAdminVm = AppUpdateAdminVm(this)
    private val resourceUpdateAdminVm = ResourceUpdateAdminVm(this)
    private val robotAdminVm = RobotAdminVm(this)
    private val remoteAdminVm = RemoteAdminVm(this)
    private val etcAdminVm = EtcAdminVm(this)

    val adminObjView get() = adminObjViewMsf.value

    /**
     * Registration order sets each page's index in nameList and selIndex. The snapshot is built
     * last so nameList holds all six names.
     */
    init {
        addAdminVm(operationAdminVm)
        addAdminVm(appUpdateAdminVm)
        addAdminVm(resourceUpdateAdminVm)
        addAdminVm(robotAdminVm)
        addAdminVm(remoteAdminVm)
        addAdminVm(etcAdminVm)
        updateAdminObjView()
    }

    private fun updateAdminObjView() {
        adminObjViewMsf.value = buildAdminObjView()
    }

    private fun buildAdminObjView(): AdminObjView {
        // The callbacks go through the property setters, so every change rebuilds the snapshot and
        // notifies the selected page.
        return AdminObjView(
            isShow = isShow,
            onIsShow = { isShow = it },
            nameList = adminVmList.map { it.name },
            selIndex = selIndex,
            onSelIndex = { selIndex = it }
        )
    }

    val adminView get() = adminViewMsf.value

    private fun addAdminVm(adminVm: AdminVm) {
        adminVmList.add(adminVm)
    }

    // Only the currently selected admin page may replace the shown view.
    fun notifyUpdateView(adminVm: AdminVm, adminView: AdminView) {
        if (getSelAdminVm() == adminVm) {
            adminViewMsf.value = adminView
        }
    }

    private fun getSelAdminVm() =
        if (selIndex in adminVmList.indices) adminVmList[selIndex] else null

}
