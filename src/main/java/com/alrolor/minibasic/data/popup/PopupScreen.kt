/*
 * Provides the Compose building blocks for popups. There is a full-screen transparent surface to
 * host them, a dispatcher that picks the popup composable for a given PopupView, and a half-opaque
 * black backdrop that wraps popup content.
 */
package com.alrolor.minibasic.data.popup

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.alrolor.minibasic.view.layer3_popup.AccompanyCancelMovePopupScreen
import com.alrolor.minibasic.view.layer3_popup.AccompanyStartMovePopupScreen
import com.alrolor.minibasic.view.layer3_popup.PopupView

@Composable
fun BasePopupScreen(contents: @Composable () -> Unit) {
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = Color.Transparent,
    ) {
        contents()
    }
}

@Composable
fun PopupScreen(popupView: PopupView?) {
    // Null, and any PopupView variant not matched here, render nothing.
    when (popupView) {
        is PopupView.AccompanyStartMove -> AccompanyStartMovePopupScreen(popupView)
        is PopupView.AccompanyCancelMove -> AccompanyCancelMovePopupScreen(popupView)
        else -> {}
    }
}

@Composable
fun PopupBg(contents: @Composable () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0f, 0f, 0f, 0.5f))
    ) {
        contents()
    }
}
