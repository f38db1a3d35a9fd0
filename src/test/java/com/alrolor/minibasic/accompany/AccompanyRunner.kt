package com.alrolor.minibasic.accompany

import com.alrolor.minibasic.AppRunner
import com.alrolor.minibasic.MainActivity
import com.alrolor.minibasic.data.scene.SceneManager
import com.alrolor.minibasic.view.layer1_scene.SceneView
import org.junit.Assert.assertTrue
import org.robolectric.android.controller.ActivityController
import java.io.File

/** Guide mode, the standby scene tapped, the accompany slot (0) of the contents home opened. */
internal fun openAccompanyList(): ActivityController<MainActivity> {
    // Slot 0 is the accompany entry of the contents home. The list must follow within 5 s of
    // clock.
    val controller = AppRunner.openContents(0)
    assertTrue(AppRunner.runUntilScene("AccompanyPlaceList", 5_000))
    return controller
}

internal fun placeList() = SceneManager.sceneViewSf.value as SceneView.AccompanyPlaceList

internal fun shot(controller: ActivityController<MainActivity>, name: String) {
    AppRunner.advance(300) // let the scene compose
    // The path is relative to the working directory; a second shot with the same name overwrites
    // the first.
    AppRunner.screenshotLoaded(controller, File("target/screenshots/$name.png"))
}
