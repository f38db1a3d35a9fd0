package com.alrolor.minibasic.data.scene.task.contents.external_app

import androidx.compose.runtime.Composable
import com.alrolor.minibasic.data.scene.task.contents.icon_info.ImageNameListScreen
import com.alrolor.minibasic.view.layer1_scene.SceneView

/**
 * 외부 앱 목록: 앱마다 이미지와 이름을 보여주고, 누르면 그 앱을 실행한다.
 */
@Composable
fun ExternalAppListSceneScreen(sceneView: SceneView.ExternalAppList) {
    // Each app becomes an (image, name) pair in list order, so the tapped index is a position in
    // externalAppList.
    ImageNameListScreen(
        sceneView.externalAppContents.name,
        sceneView.externalAppContents.externalAppList.map { it.image to it.name },
        sceneView.onExternalAppIndex
    )
}
