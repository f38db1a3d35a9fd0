/*
 * Full-screen emergency layer that, for a non-null view with isShow set, covers the screen with
 * the shared background colour and a fixed white message at the top start.
 */
package com.alrolor.minibasic.view.layer4_emergency

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

import com.alrolor.minibasic.data.scene.task.MiniAutoText
import com.alrolor.minibasic.data.scene.task.MiniCompose
import com.alrolor.minibasic.data.scene.task.MiniRow
import com.alrolor.minibasic.data.scene.task.TextView

@Composable
fun EmergencyObjScreen(emergencyObjView: EmergencyObjView?) {
    // A null view and a hidden view both compose nothing, so callers can pass the current state
    // unconditionally.
    if (emergencyObjView != null) {
        if (emergencyObjView.isShow) {
            Surface(
                modifier = Modifier.fillMaxSize(),
                color = MiniCompose.bgColor,
                content = {
                    MiniRow(
                        modifier = Modifier
                            .fillMaxSize()
                    ) {
                        // The message is fixed. emergencyObjView only decides whether the layer
                        // appears, not what it says.
                        MiniAutoText(
                            text = "無緊急指令",
                            textView = TextView(
                                color = Color.White,
                                fontSize = 24.sp,
                                alignment = Alignment.TopStart
                            )
                        )
                    }
                }
            )
        }
    }
}
