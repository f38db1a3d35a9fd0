/*
 * Shows a read-only admin label with the current tour pause timeout, highlighted in seconds,
 * followed by smaller explanatory text.
 */
package com.alrolor.minibasic.view.layer5_admin

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle

@Composable
fun IdleDocentPauseTimeoutItem(
    idleDocentPauseTimeoutSec: MutableIntState
) {
    // Reading intValue during composition makes the label recompose whenever the slider writes a
    // new value.
    AdminText(
        buildAnnotatedString {
            append("투어 화면 정지 유효 시간: ")
            withStyle(SpanStyle(AdminObjVm.highlightTextColor)) {
                append(idleDocentPauseTimeoutSec.intValue.toString())
            }
            append(" 초")

            // The description and the note that zero turns the feature off are two separate small
            // spans in the same description style.
            withStyle(SpanStyle(AdminObjVm.descTextColor, AdminObjVm.smallFontSize)) {
                append("   투어 화면 멈춤시, 해당 시간 동안 안면 인식 검출이나 사용자 화면 터치가 없으면 사용자가 없는 것으로 간주 됩니다.")
            }

            withStyle(SpanStyle(AdminObjVm.descTextColor, AdminObjVm.smallFontSize)) {
                append("   (0값은 기능 끔)")
            }
        }
    )
}
