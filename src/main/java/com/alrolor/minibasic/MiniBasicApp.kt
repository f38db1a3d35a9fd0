/*
 * Builds the root Compose tree: a full-screen Box stacks the scene, caption, emergency, admin,
 * hidden and developer layers, so each later call draws over the earlier ones. The scene and
 * emergency layers read SceneManager's and EmergencyObj's StateFlows through collectAsState, so
 * each new value recomposes that layer. The other layers take their state from view models
 * obtained with viewModel().
 */
package com.alrolor.minibasic

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import com.alrolor.minibasic.data.EmergencyObj
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.view.layer1_scene.BaseSceneScreen
import com.alrolor.minibasic.view.layer1_scene.ScenePopupScreen
import com.alrolor.minibasic.view.layer1_scene.SceneScreen
import com.alrolor.minibasic.view.layer2_caption.CaptionObjScreen
import com.alrolor.minibasic.view.layer2_caption.CaptionObjVm
import com.alrolor.minibasic.view.layer2_caption.CaptionScreen
import com.alrolor.minibasic.view.layer4_emergency.EmergencyObjScreen
import com.alrolor.minibasic.view.layer4_emergency.EmergencyObjView
import com.alrolor.minibasic.view.layer5_admin.AdminObjScreen
import com.alrolor.minibasic.view.layer5_admin.AdminObjVm
import com.alrolor.minibasic.view.layer5_admin.AdminScreen
import com.alrolor.minibasic.view.layer6_hidden.HiddenObjScreen
import com.alrolor.minibasic.view.layer6_hidden.HiddenObjVm
import com.alrolor.minibasic.view.layer7_devel.DevelObjScreen
import com.alrolor.minibasic.view.layer7_devel.DevelObjVm
import com.alrolor.minibasic.view.layer7_devel.DevelScreen

/**
 * The app's root: the layers are stacked in order, each later one drawn over the ones before.
 */
@Composable
fun MiniBasicApp() {
    // Box draws its children in call order, so moving a layer's call here changes which layers
    // cover which.
    Box(Modifier.fillMaxSize()) {
        // layer 1: scene and scene popup
        BaseSceneScreen(
            { SceneScreen(SceneManager.sceneViewSf.collectAsState().value) },
            SceneManager.isScenePopupShowSf.collectAsState().value,
            { ScenePopupScreen(SceneManager.scenePopupViewSf.collectAsState().value) }
        )

        // layer 2: caption bar
        val captionObjVm: CaptionObjVm = viewModel()
        // viewModel() returns the same instance across recompositions, so the caption list
        // survives redraws of this function.
        CaptionObjScreen { CaptionScreen(captionObjVm.captionViewMsArr) }

        // layer 4: emergency
        EmergencyObjScreen(EmergencyObjView(EmergencyObj.isShowSf.collectAsState().value))

        // layer 5: admin
        val adminObjVm: AdminObjVm = viewModel()
        // The outer object view and the inner admin view both come from the same view model
        // instance.
        AdminObjScreen(adminObjVm.adminObjView) { AdminScreen(adminObjVm.adminView) }

        // layer 6: hidden tap zones
        val hiddenObjVm: HiddenObjVm = viewModel()
        HiddenObjScreen(hiddenObjVm.hiddenObjView)

        // layer 7: developer
        val develObjVm: DevelObjVm = viewModel()
        // Called last, so the developer layer draws over every other layer, including the
        // emergency layer.
        DevelObjScreen(develObjVm.getDevelObjView()) { DevelScreen(develObjVm.getDevelView()) }
    }
}
