/*
 * Builds the miscellaneous admin page. EtcAdminVm packs three idle timeouts from ContentsManager
 * and the developer-button flag from HiddenObj into an AdminView.Etc, together with callbacks that
 * write a new value back and call notifyView. EtcAdminScreen copies the three timeouts into
 * remembered local int states and passes them to its items, so a label and its slider share one
 * state object. The page lists labels, sliders, a switch and an exit button in a LazyColumn.
 */
package com.alrolor.minibasic.view.layer5_admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.alrolor.minibasic.data.HiddenObj
import com.alrolor.minibasic.data.contents.ContentsManager
import kotlin.system.exitProcess

class EtcAdminVm(adminObjVm: AdminObjVm) : AdminVm(adminObjVm) {
    override val name = "기타"
    /**
     * As a getter, each read builds a fresh AdminView.Etc from the current ContentsManager and
     * HiddenObj values. After a write, a callback calls notifyView so the next read shows the new
     * value.
     */
    override val adminView: AdminView
        get() = AdminView.Etc(
            idlePersonTimeoutSec = ContentsManager.idlePersonTimeoutSec,
            onIdlePersonTimeoutSec = {
                ContentsManager.idlePersonTimeoutSec = it
                notifyView()
            },
            idleUserInterfaceTimeoutSec = ContentsManager.idleUserInterfaceTimeoutSec,
            onIdleUserInterfaceTimeoutSec = {
                ContentsManager.idleUserInterfaceTimeoutSec = it
                notifyView()
            },
            idleDocentPauseTimeoutSec = ContentsManager.idleDocentPauseTimeoutSec,
            onIdleDocentPauseTimeoutSec = {
                ContentsManager.idleDocentPauseTimeoutSec = it
                notifyView()
            },
            isDevelButtonShow = HiddenObj.isDevelButtonShowSf.value,
            onIsDevelButtonShow = {
                HiddenObj.setIsDevelButtonShow(it)
                notifyView()
            },
            onExit = {
                System.runFinalization()
                exitProcess(0)
            }
        )
}


@Composable
fun EtcAdminScreen(etcAdminView: AdminView.Etc) {
    // remember has no key, so the starting value is taken only on first composition. A later
    // etcAdminView with a different timeout does not reset these states while the screen stays
    // composed.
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
                    append("안면 인식 검출 유효 시간: ")
                    // The number comes from the local state, not from etcAdminView, so it changes
                    // whenever that state changes.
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
                        // The note tells the operator that a value of 0 turns the check off.
                        append("   (0값은 기능 끔)")
                    }
                }
            )
        }
        // Gets the same state object the label above reads, so a change made through it shows up
        // in the label text.
        item {
            IdlePersonTimeoutSliderItem(idlePersonTimeoutSec, etcAdminView)
        }
        item {
            IdleUserInterfaceTimeoutTextItem(idleUserInterfaceTimeoutSec)
        }
        item {
            IdleUserInterfaceTimeoutItem(idleUserInterfaceTimeoutSec, etcAdminView)
        }
        item {
            IdleDocentPauseTimeoutItem(idleDocentPauseTimeoutSec)
        }
        item {
            IdleDocentPauseTimeoutSliderItem(idleDocentPauseTimeoutSec, etcAdminView)
        }
        item {
            DevelButtonShowItem(etcAdminView)
        }
        item {
            ExitItem(etcAdminView)
        }
    }
}

/**
 * Slider of the docent pause timeout, 0 to 300 seconds in steps of 10, reported when the drag ends.
 */
@Composable
fun IdleDocentPauseTimeoutSliderItem(idleDocentPauseTimeoutSec: MutableIntState, etcAdminView: AdminView.Etc) {
    val min = 0
    val range = 300
    val step = 10

    Box {
        // The slider keeps its default 0..1 range, so the seconds are normalized: 120 s gives (120
        // - 0) / 300 = 0.4. steps is 300 / 10 - 1 = 29 stops between the ends, which gives 31
        // positions: 0, 10, …, 300. Keying remember on the state object keeps the same change
        // handler across recompositions.
        Slider(
            value = (idleDocentPauseTimeoutSec.intValue - min).toFloat() / range,
            onValueChange = remember(idleDocentPauseTimeoutSec) { DocentPauseSliderValueChange(range, min, idleDocentPauseTimeoutSec) },
            steps = range / step - 1,
            onValueChangeFinished = DocentPauseTimeoutCallback(idleDocentPauseTimeoutSec, etcAdminView),
        )
        // fillMaxSize with SpaceBetween puts the "0" and "300" labels at the two ends, along the
        // bottom of the Box.
        Row(Modifier.fillMaxSize().align(Alignment.BottomStart), horizontalArrangement = Arrangement.SpaceBetween) {
            AdminSmallText(min.toString())
            AdminSmallText((min + range).toString())
        }
    }
}

@Composable
fun DevelButtonShowItem(etcAdminView: AdminView.Etc) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        AdminText("개발자 버튼 표시: ")
        // checked is the flag as it was when the view was built. A toggle writes HiddenObj and
        // calls notifyView, so the switch moves only once a new view arrives.
        Switch(checked = etcAdminView.isDevelButtonShow, onCheckedChange = etcAdminView.onIsDevelButtonShow)
    }
}

@Composable
fun ExitItem(etcAdminView: AdminView.Etc) {
    Button(onClick = etcAdminView.onExit) {
        AdminText("앱 종료")
    }
}
