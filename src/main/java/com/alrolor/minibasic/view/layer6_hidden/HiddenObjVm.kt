package com.alrolor.minibasic.view.layer6_hidden

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import com.alrolor.minibasic.data.scene.task.lp
import com.alrolor.minibasic.view.layer5_admin.AdminObjVm
import com.alrolor.minibasic.view.layer7_devel.DevelObjVm

@Composable
fun HiddenObjScreen(hiddenObjView: HiddenObjView?) {
    // Null draws nothing, so neither hidden zone exists.
    if (hiddenObjView == null) {
        return
    }

    Box(Modifier.fillMaxSize()) {
        val w = 200
        val h = 100
        // Both zones are empty boxes, so only their clicks matter.
        val adminObjVm: AdminObjVm = viewModel()
        val develObjVm: DevelObjVm = viewModel()

        // admin
        Box(Modifier.lp(x = 960-(w/2), y=1, w=w, h=h).clickable {
            adminObjVm.setShow(true)
        })

        // develop
        if (hiddenObjView.isDevelButtonShow) {
            // Bottom-right zone, kept one unit inside the edge: x = 1920-200-1 = 1719, y =
            // 1080-100-1 = 979.
            Box(Modifier.lp(x = 1920-w-1, y=1080-h-1, w=w, h=h).clickable {
                develObjVm.setShow(true)
            })
        }

    }

}
