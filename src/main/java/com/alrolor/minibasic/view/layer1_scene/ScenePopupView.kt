/*
 * Popups a scene can show over itself: two accompany-move prompts, each with a destination name, a
 * seconds count and yes/no callbacks.
 */
package com.alrolor.minibasic.view.layer1_scene

// 씬 팝업 UI View
sealed class ScenePopupView {
    class AccompanyStartMove(
        val destName: String, val countSec: Int,
        val onYes: () -> Unit, val onNo: () -> Unit
    ) : ScenePopupView()

    class AccompanyCancelMove(
        val destName: String, val countSec: Int,
        val onYes: () -> Unit, val onNo: () -> Unit
    ) : ScenePopupView()
}
