package com.alrolor.minibasic.view.layer5_admin

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle

internal class TimeoutTextItem(private val timeout: MutableIntState) : (LazyItemScope, Composer, Int) -> Unit {
    @Composable
    override fun invoke(
        p1: LazyItemScope,
        p2: Composer,
        p3: Int
    ) {
        // Only the number is highlighted; the label and unit keep the default style.
        val text = buildAnnotatedString {
            append("회피 타임 아웃: ")
            withStyle(SpanStyle(AdminObjVm.highlightTextColor)) {
                append(timeoutValue(timeout).toString())
            }
            append(" sec")
        }
        AdminText(
            text
        )
    }
}
