package com.alrolor.minibasic.view.layer7_devel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.alrolor.minibasic.data.devel.DevelObj

class DevelObjVm: ViewModel() {
    private val develVmList = mutableListOf<DevelVm>()
    private val generalDevelVm = GeneralDevelVm(DevelObj.generalDevel, this)
    private val miniRobotDevelVm = MiniRobotDevelVm(DevelObj.robotDevel, this)
    private val fakeRobotDevelVm = FakeRobotDevelVm(DevelObj.robotDevel, this)
    private var selDevelIndex = -1
    private val develObjViewMs: MutableState<DevelObjView>
    private val develViewMs: MutableState<DevelView?>

    init {
        // The order of adding fixes each DevelVm's index, which matches its position in
        // develNameArr.
        develVmList += generalDevelVm
        develVmList += miniRobotDevelVm

        selDevelIndex = -1

        // Built only after the list is filled, so the names array is complete.
        develObjViewMs = mutableStateOf(buildDevelObjView())
        develViewMs = mutableStateOf(null)
    }

    var isShow = false
        set(value) {
            field = value

            updateDevelObjView()

            selDevelVm?.notifyView()
        }


    private fun setSelDevelIndex(selDevelIndex: Int) {
        this.selDevelIndex = selDevelIndex

        updateDevelObjView()

        // Re-push the newly selected DevelVm's view, since develViewMs may still hold the previous
        // selection's view.
        selDevelVm?.notifyView()
    }


    private fun buildDevelObjView(): DevelObjView {
        val nameList = mutableListOf<String>()
        develVmList.forEach {
            nameList += it.devel.name
        }

        return DevelObjView(
            isShow,
            { isShow = it },
            nameList.toTypedArray(),
            selDevelIndex,
            { setSelDevelIndex(it) }
        )
    }

    fun getDevelObjView() = develObjViewMs.value

    private fun updateDevelObjView() {
        develObjViewMs.value = buildDevelObjView()
    }


    fun isNotifyUpdateView(develVm: DevelVm): Boolean {
        return selDevelVm == develVm
    }

    fun notifyUpdateView(develVm: DevelVm, develView: DevelView) {
        // Only the selected DevelVm's view reaches the state; views pushed by unselected ones are
        // dropped.
        if (isNotifyUpdateView(develVm))
            develViewMs.value = develView
    }


    private val selDevelVm: DevelVm?
        get() {
            // The index -1 or any index outside the list means no selection, so the result is
            // null.
            if (selDevelIndex >= 0 &&
                selDevelIndex < develVmList.size)
                return develVmList[selDevelIndex]

            return null
        }


    fun getDevelView() = develViewMs.value
}
