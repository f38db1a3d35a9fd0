/*
 * Shows the menu info list as a full-size, centered, padded lazy column whose rows are produced by
 * MenuInfoListItems from the scene view's state.
 */
package com.alrolor.minibasic.data.scene.task.contents.menu_info

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.alrolor.minibasic.data.scene.task.MiniCompose
import com.alrolor.minibasic.data.scene.task.lpWToDpW
import com.alrolor.minibasic.view.layer1_scene.SceneView

@Composable
fun MenuInfoListContent(sceneView: SceneView.MenuInfoList) {
    // The two padding arguments give the horizontal and vertical insets the same value of 32,
    // passed through lpWToDpW.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(32.lpWToDpW(), 32.lpWToDpW())
            .border(MiniCompose.debugBorder)
        ,
        horizontalAlignment = Alignment.CenterHorizontally,
        content = MenuInfoListItems(sceneView),
    )
}
