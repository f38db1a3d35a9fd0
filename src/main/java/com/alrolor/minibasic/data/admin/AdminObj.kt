/*
 * Singleton holding one instance each of six admin classes, shared Compose text colors, two sp
 * font sizes and a visibility flag.
 */
package com.alrolor.minibasic.data.admin

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

import com.alrolor.minibasic.data.Obj

object AdminObj : Obj() {
    var isShow = false
        set(value) {
            field = value
            // Runs after the new value is stored, so every assignment calls update(), even when
            // the value is unchanged.
            update()
        }

    val operationAdmin = OperationAdmin()

    val appUpdateAdmin = AppUpdateAdmin()
    val resourceUpdateAdmin = ResourceUpdateAdmin()

    val robotAdmin = RobotAdmin()
    val remoteAdmin = RemoteAdmin()

    val etcAdmin = EtcAdmin()

    val textColor = Color.White
    val highlightTextColor = Color.Yellow
    val warningTextColor = Color.Red
    val descTextColor = Color.LightGray

    val fontSize = 10.sp
    val smallFontSize = 7.sp
}
