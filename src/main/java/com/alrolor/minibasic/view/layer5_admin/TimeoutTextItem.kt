/*
 * Shows the current timeout as a line of text in a lazy list item, with the number drawn in the
 * admin highlight color. It also provides the read and write helpers for the integer timeout
 * state.
 */
package com.alrolor.minibasic.view.layer5_admin

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle

internal class TimeoutTextItem(private val timeout: MutableIntState) {
    @Composable
    fun LazyItemScope.Content() {
        val text = buildAnnotatedString {
            append("회피 타임 아웃: ")
            withStyle(SpanStyle(AdminObjVm.highlightTextColor)) {
                // Reading the state during composition makes this text recompose whenever the
                // timeout changes.
                append(timeoutValue(timeout).toString())
            }
            append(" sec")
        }
        AdminText(
            text
        )
    }
}

internal fun timeoutValue(state: MutableIntState) = state.intValue

internal fun setTimeoutValue(state: MutableIntState, value: Int) {
    state.intValue = value
}
