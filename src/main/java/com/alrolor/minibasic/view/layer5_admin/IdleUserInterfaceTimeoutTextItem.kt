/*
 * Shows the user-screen touch timeout as one styled line: a label, the seconds in the highlight
 * colour, then two smaller notes in the description colour.
 */
package com.alrolor.minibasic.view.layer5_admin

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle

@Composable
fun LazyItemScope.IdleUserInterfaceTimeoutTextItem(
  idleUserInterfaceTimeoutSec: MutableIntState,
) {
  AdminText(
    buildAnnotatedString {
      append("사용자 화면 터치 유효 시간: ")
      withStyle(
        SpanStyle(
          color = AdminObjVm.highlightTextColor
        )
      ) {
        // Reading intValue here makes this line recompose whenever the shared state changes.
        append("${idleUserInterfaceTimeoutSec.intValue}")
      }
      append(" 초")
      withStyle(
        SpanStyle(
          color = AdminObjVm.descTextColor,
          fontSize = AdminObjVm.smallFontSize
        )
      ) {
        // The notes say that if there is no touch for this long, no user is assumed to be present,
        // and that a value of 0 turns the feature off.
        append("   해당 시간 동안 사용자 화면 터치가 없으면 사용자가 없는 것으로 간주 됩니다.")
      }
      withStyle(
        SpanStyle(
          color = AdminObjVm.descTextColor,
          fontSize = AdminObjVm.smallFontSize
        )
      ) {
        append("   (0값은 기능 끔)")
      }
    }
  )
}
