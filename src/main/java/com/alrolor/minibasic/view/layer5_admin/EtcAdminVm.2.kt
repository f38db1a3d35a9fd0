package com.alrolor.minibasic.view.layer5_admin

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp

/**
 * Admin settings page whose three timeouts are held as local draft state, so the labels follow the
 * sliders before anything is confirmed.
 */
@Composable
fun EtcAdminScreen(etcAdminView: AdminView.Etc) {
    // remember with no key seeds the draft once; a later change to etcAdminView's value does not
    // reset it while this screen stays composed.
    val idlePersonTimeoutSec = remember {
        mutableIntStateOf(etcAdminView.idlePersonTimeoutSec)
    }
    val idleUserInterfaceTimeoutSec = remember {
        mutableIntStateOf(etcAdminView.idleUserInterfaceTimeoutSec)
    }
    val idleDocentPauseTimeoutSec = remember {
        mutableIntStateOf(etcAdminView.idleDocentPauseTimeoutSec)
    }

    LazyColumn(
        contentPadding = PaddingValues(
            horizontal = 30.dp,
            vertical = 10.dp
        )
    ) {
        item {
            AdminText(
                text = buildAnnotatedString {
                    // The label text reads the draft state, so this item recomposes on every
                    // slider move, not only after a confirm.
                    append("안면 인식 검출 유효 시간: ")
                    withStyle(style = SpanStyle(color = AdminObjVm.highlightTextColor)) {
                        append(idlePersonTimeoutSec.intValue.toString())
                    }
                    append(" 초")
                    withStyle(
                        style = SpanStyle(
                            color = AdminObjVm.descTextColor,
                            fontSize = AdminObjVm.smallFontSize
                        )
                    ) {
                        append("   해당 시간 동안 안면 인식이 검출 되지 않으면 사용자가 없는 것으로 간주 됩니다.")
                    }
                    withStyle(
                        style = SpanStyle(
                            color = AdminObjVm.descTextColor,
                            fontSize = AdminObjVm.smallFontSize
                        )
                    ) {
                        // Per the label, 0 turns face detection timeout off, so the slider range
                        // needs to reach 0 for that to be selectable.
                        append("   (0값은 기능 끔)")
                    }
                }
            )
        }
        item {
            // The same draft state object is handed to the settings item, which is how its changes
            // reach this label.
            EtcIdlePersonTimeoutSettings(idlePersonTimeoutSec, etcAdminView)
        }
        item {
            EtcIdleUserInterfaceTimeoutTitle(idleUserInterfaceTimeoutSec)
        }
        item {
            EtcIdleUserInterfaceTimeoutSettings(idleUserInterfaceTimeoutSec, etcAdminView)
        }
        item {
            EtcIdleDocentPauseTimeoutTitle(idleDocentPauseTimeoutSec)
        }
        item {
            EtcIdleDocentPauseTimeoutSettings(idleDocentPauseTimeoutSec, etcAdminView)
        }
        item {
            EtcAdminItem7(etcAdminView)
        }
        item {
            EtcAdminItem8(etcAdminView)
        }
    }
}
