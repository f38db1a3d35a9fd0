/*
 * Renders one admin text line describing the robot's low-battery charging window. The start and
 * stop values from lowBatteryLevelRange are highlighted, and a warning note in the warning color
 * follows them.
 */
package com.alrolor.minibasic.view.layer5_admin

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle

@Composable
internal fun RobotAdminBatteryNoticeItem(adminView: AdminView.Robot) {
    AdminText(
        buildAnnotatedString {
            append("   배터리 충전 레벨: ")
            // The range's first value is the level below which charging starts, and its last value
            // is where charging stops.
            withStyle(
                style = SpanStyle(
                    color = AdminObjVm.highlightTextColor
                )
            ) { append(adminView.lowBatteryLevelRange.first.toString()) }
            append(" 미만에서 충전 시작 ~ ")
            withStyle(
                style = SpanStyle(
                    color = AdminObjVm.highlightTextColor
                )
            ) { append(adminView.lowBatteryLevelRange.last.toString()) }
            append(" 까지 충전")
            withStyle(
                style = SpanStyle(
                    color = AdminObjVm.warningTextColor
                )
            ) {
                // The warning says both bounds must be greater than the charge-ratio value under
                // the robot's battery and charging settings.
                append("   (경고) 이 값은 [로봇 설정] - [배터리 및 충전설정] - [충전 비율] 값 보다 모두 크게 해야 합니다.")
            }
        }
    )
}
