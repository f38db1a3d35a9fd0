/*
 * Draws a linear speed slider inside a lazy list item, with the minimum and maximum labelled
 * beneath it. The slider works on a 0..1 fraction: LinearSpeedSliderOnChange maps it back to a
 * speed, LinearSpeedCommit reports the state, and the helpers at the end read and write the
 * state's float value.
 */
package com.alrolor.minibasic.view.layer5_admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Slider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import kotlin.math.roundToInt

// -----------------------------------------------------------------------------
// 선속도 설정 아이템
// -----------------------------------------------------------------------------
// 로봇의 선속도를 설정하는 섹션 (0.1 ~ 1.1 범위, 0.1 단위)
// 슬라이더를 조절하면 값이 바로 변경되고, 조절이 끝나면 onLinearSpeed 콜백으로 전달됨
// -----------------------------------------------------------------------------
internal class RobotAdminLinearSpeedItem(
    private val linearSpeed: MutableFloatState,
    private val robotAdminView: AdminView.Robot
) {

    @Composable
    fun LazyItemScope.Content() {
        val min = 0.1f
        val width = 1f
        val unit = 0.1f
        Box(Modifier, Alignment.TopStart) {
            // Turns the speed into the slider fraction, so a speed of 0.6 gives (0.6 - 0.1) / 1 =
            // 0.5.
            val percentage = (linearSpeedValue(linearSpeed) - min) / width

            // Counts the stops between the two ends: 1 / 0.1 rounds to 10, minus 1 gives 9, so the
            // slider snaps to 11 positions 0.1 apart.
            val steps = (width / unit).roundToInt() - 1
            // The change handler is remembered with the state, width and min as keys, so a new
            // handler is built only when one of them changes.
            Slider(
                percentage,
                remember(
                    linearSpeed,
                    width,
                    min
                ) { LinearSpeedSliderOnChange(width, min, linearSpeed) },
                steps = steps,
                onValueChangeFinished = LinearSpeedCommit(robotAdminView, linearSpeed)
            )

            Row(
                Modifier
                    .fillMaxSize()
                    .align(Alignment.BottomStart),
                Arrangement.SpaceBetween, Alignment.Top
            ) {
                // The labels show the range ends to one decimal place: 0.1 and 1.1.
                AdminSmallText(
                    "%.1f".format(min)
                )
                AdminSmallText(
                    "%.1f".format(min + width)
                )
            }
        }
    }
}

internal fun linearSpeedValue(state: MutableFloatState) = state.floatValue

internal fun setLinearSpeedValue(state: MutableFloatState, value: Float) {
    state.floatValue = value
}
