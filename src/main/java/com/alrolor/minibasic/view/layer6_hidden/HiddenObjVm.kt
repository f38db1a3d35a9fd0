/*
 * Places hidden tap regions over the screen that show other layers. HiddenObjVm collects
 * HiddenObj.isDevelButtonShowSf in viewModelScope and wraps each value in a HiddenObjView kept in
 * Compose state, so HiddenObjScreen recomposes when it changes. The screen always places a
 * top-center region that sets AdminObjVm.isShow. It adds a bottom-right region that sets
 * DevelObjVm.isShow only when isDevelButtonShow is true.
 */
package com.alrolor.minibasic.view.layer6_hidden

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import com.alrolor.minibasic.data.HiddenObj
import com.alrolor.minibasic.data.scene.task.MiniCompose
import com.alrolor.minibasic.data.scene.task.lp
import com.alrolor.minibasic.view.layer5_admin.AdminObjVm
import com.alrolor.minibasic.view.layer7_devel.DevelObjVm
import kotlinx.coroutines.launch

class HiddenObjVm : ViewModel() {
    /**
     * This is null until the flow first emits, and HiddenObjScreen draws nothing while it is null.
     */
    private val hiddenObjViewMs = mutableStateOf<HiddenObjView?>(null)
    val hiddenObjView get() = hiddenObjViewMs.value

    init {
        viewModelScope.launch {
            HiddenObj.isDevelButtonShowSf.collect { hiddenObjViewMs.value = HiddenObjView(it) }
        }
    }
}

@Composable
fun HiddenObjScreen(hiddenObjView: HiddenObjView?) {
    if (hiddenObjView == null) {
        return
    }

    Box(Modifier.fillMaxSize()) {
        val w = 200
        val h = 100
        // viewModel() returns the instance held by the current ViewModelStoreOwner, so these
        // clicks set isShow on that shared instance.
        val adminObjVm: AdminObjVm = viewModel()
        val develObjVm: DevelObjVm = viewModel()

        // admin
        Box(Modifier.lp(x = MiniCompose.bg_center_x-(w/2), y=1, width=w, height=h).clickable {
            adminObjVm.isShow = true
        })

        // develop
        if (hiddenObjView.isDevelButtonShow) {
            // This region sits in the bottom-right corner, inset by 1: x = bg_width - 201 and y =
            // bg_height - 101.
            Box(Modifier.lp(x = MiniCompose.bg_width-w-1, y=MiniCompose.bg_height-h-1, width=w, height=h).clickable {
                develObjVm.isShow = true
            })
        }

    }

}
