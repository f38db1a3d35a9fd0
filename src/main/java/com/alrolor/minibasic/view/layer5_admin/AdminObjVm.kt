/*
 * Owns the admin overlay: a fixed list of admin page view models, the selected page index and the
 * open flag, all published to Compose as two observable states. Setting isShow or selIndex
 * rebuilds the AdminObjView snapshot and asks the selected page to push its AdminView.
 * notifyUpdateView accepts that push only from the selected page. The composables below draw the
 * tab row with its close button, the selected page chosen by its view type, and shared text,
 * button and spinner widgets.
 */
package com.alrolor.minibasic.view.layer5_admin

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModel
import com.alrolor.minibasic.data.ProcessObj
import com.alrolor.minibasic.data.scene.task.MiniBlackBg

class AdminObjVm : ViewModel() {

    companion object {
        val textColor = Color.White
        val highlightTextColor = Color.Yellow
        val warningTextColor = Color.Red
        val descTextColor = Color.LightGray
        val fontSize = 10.sp
        val smallFontSize = 7.sp
    }

    /**
     * Every assignment runs the setter, even with an unchanged value. It toggles the Admin pause,
     * republishes the snapshot, then asks the selected page, if any, to redraw.
     */
    var isShow = false
        set(value) {
            field = value
            // the scene tasks pause while the admin layer is open
            ProcessObj.pause(ProcessObj.Pause.Admin, value)
            updateAdminObjView()
            // Opening changes nothing in adminViewMs by itself, so the selected page is asked to
            // push its view again. While selIndex is still -1 this is skipped.
            getSelAdminVm()?.notifyView()
        }

    /**
     * Kotlin runs property initializers and init blocks in source order, so these states and the
     * list exist before init adds pages and publishes the first snapshot.
     */
    private val adminObjViewMs: MutableState<AdminObjView?> = mutableStateOf(null)
    /**
     * Holds the last view pushed by the selected page. It is null until some page is selected and
     * is never reset to null afterwards.
     */
    private val adminViewMs: MutableState<AdminView?> = mutableStateOf(null)
    private val adminVmList = mutableListOf<AdminVm>()
    /**
     * -1 means no page is selected. Any out-of-range value is stored as is and only makes
     * getSelAdminVm return null.
     */
    private var selIndex = -1
        set(value) {
            field = value
            updateAdminObjView()
            getSelAdminVm()?.notifyView()
        }

    private val operationAdminVm = OperationAdminVm(this)
    private val appUpdateAdminVm = AppUpdateAdminVm(this)
    private val resourceUpdateAdminVm = ResourceUpdateAdminVm(this)
    private val robotAdminVm = RobotAdminVm(this)
    private val remoteAdminVm = RemoteAdminVm(this)
    private val etcAdminVm = EtcAdminVm(this)

    val adminObjView get() = adminObjViewMs.value

    init {
        // Insertion order fixes each page's tab index and name position: operation is 0 and etc is
        // 5.
        addAdminVm(operationAdminVm)
        addAdminVm(appUpdateAdminVm)
        addAdminVm(resourceUpdateAdminVm)
        addAdminVm(robotAdminVm)
        addAdminVm(remoteAdminVm)
        addAdminVm(etcAdminVm)
        // Publishes the first snapshot with isShow false and selIndex -1, so adminObjView is
        // non-null from here on.
        updateAdminObjView()
    }

    private fun updateAdminObjView() {
        adminObjViewMs.value = buildAdminObjView()
    }

    /**
     * The callbacks assign through the property setters. A tap on a tab or on close therefore runs
     * the same pause, republish and redraw steps as setting the property directly.
     */
    private fun buildAdminObjView(): AdminObjView {
        return AdminObjView(
            isShow = isShow,
            onIsShow = { isShow = it },
            nameList = adminVmList.map { it.name },
            selIndex = selIndex,
            onSelIndex = { selIndex = it }
        )
    }

    val adminView get() = adminViewMs.value

    private fun addAdminVm(adminVm: AdminVm) {
        adminVmList.add(adminVm)
    }

    // Only the currently selected admin page may replace the shown view.
    fun notifyUpdateView(adminVm: AdminVm, adminView: AdminView) {
        // The comparison uses equals on the AdminVm. A push from an unselected page is dropped.
        // That page gets another turn when selected, because the selIndex setter calls its
        // notifyView.
        if (getSelAdminVm() == adminVm) {
            adminViewMs.value = adminView
        }
    }

    /**
     * Returns null for the initial -1 or for any index outside adminVmList.
     */
    private fun getSelAdminVm() =
        if (selIndex in adminVmList.indices) adminVmList[selIndex] else null

}


@Composable
fun AdminObjScreen(adminObjView: AdminObjView?, contents: @Composable () -> Unit) {
    // Renders nothing when the view is null or isShow is false, so callers can pass the current
    // view unconditionally.
    adminObjView?.takeIf { it.isShow } ?: return

    Surface(modifier = Modifier.fillMaxSize()) {
        MiniBlackBg {
            AdminObjScreenContent(adminObjView, contents)
        }
    }
}

@Composable
fun AdminScreen(adminView: AdminView?) {
    adminView ?: return
    // Any AdminView not matched by the branches above draws nothing.
    when (adminView) {
        is AdminView.Operation -> {
            OperationScreen(adminView)
        }

        is AdminView.AppUpdate -> {
            AppUpdateAdminScreen(adminView)
        }

        is AdminView.ResourceUpdate -> {
            ResourceUpdateAdminScreen(adminView)
        }

        is AdminView.Robot -> {
            RobotAdminScreen(adminView)
        }

        is AdminView.Remote -> {
            RemoteAdminScreen(adminView)
        }

        is AdminView.Etc -> {
            EtcAdminScreen(adminView)
        }

        else -> {}
    }
}

/**
 * There are two overloads, for styled and plain strings, and both take their colour and size
 * defaults from the companion.
 */
@Composable
fun AdminText(
    text: AnnotatedString,
    color: Color = AdminObjVm.textColor,
    fontSize: TextUnit = AdminObjVm.fontSize
) {
    Text(text = text, color = color, fontSize = fontSize)
}

@Composable
fun AdminText(text: String, color: Color = AdminObjVm.textColor, fontSize: TextUnit = AdminObjVm.fontSize) {
    Text(text = text, color = color, fontSize = fontSize)
}

@Composable
fun AdminSmallText(text: String, color: Color = Color.LightGray, fontSize: TextUnit = 8.sp) {
    Text(text = text, color = color, fontSize = fontSize, textAlign = TextAlign.Center)
}

@Composable
fun AdminButton(
    onClick: () -> Unit, width: Dp = 55.dp, height: Dp = 32.dp,
    content: @Composable RowScope.() -> Unit
) {
    Button(
        onClick = onClick, modifier = Modifier
            .width(width)
            .height(height),
        // the default 24dp side padding would leave no room for the label in the small button
        contentPadding = PaddingValues(0.dp),
        content = content
    )
}

/**
 * The caller owns index and must update it from onSelected. Only the open flag lives here, so the
 * label changes only after the caller recomposes with the new index.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AdminSpinner(
    index: Int,
    options: List<String>,
    onSelected: (Int) -> Unit,
    fontSize: TextUnit = AdminObjVm.fontSize,
) {
    var expanded by remember { mutableStateOf(false) }
    // Remembered with the spinner, so the menu keeps its scroll position between openings while
    // the spinner stays composed.
    val scrollState = rememberScrollState()
    // Tapping the anchor toggles the menu through the box's own expand callback (menuAnchor); the
    // button's onClick leaves the flag alone, or the two would flip it back.
    ExposedDropdownMenuBox(expanded, { expanded = !expanded }) {
        Button(
            onClick = {},
            modifier = Modifier.menuAnchor(),
        ) {
            // index must lie within options.indices. An empty list or -1 makes options[index]
            // throw IndexOutOfBoundsException.
            AdminSpinnerItemLabel(options, index, fontSize)
        }

        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            scrollState = scrollState
        ) {
            AdminSpinnerMenu(options, { expanded = it }, scrollState, index, onSelected, fontSize)
        }
    }
}

/**
 * The page buttons (the selected one highlighted) and the close button over the selected page.
 */
@Composable
fun AdminObjScreenContent(adminObjView: AdminObjView, contents: @Composable () -> Unit) {
    Column(Modifier.fillMaxSize().padding(10.dp)) {
        Row {
            adminObjView.nameList.forEachIndexed { index, name ->
                Button(
                    onClick = { adminObjView.onSelIndex(index) },
                    modifier = Modifier.padding(end = 5.dp),
                    colors = if (index == adminObjView.selIndex) ButtonDefaults.buttonColors(containerColor = Color.DarkGray)
                    else ButtonDefaults.buttonColors(),
                ) {
                    AdminText(name, if (index == adminObjView.selIndex) AdminObjVm.highlightTextColor else AdminObjVm.textColor)
                }
            }
            // The weighted spacer pushes the close button to the row's right end.
            Spacer(Modifier.weight(1f))
            // Closing goes through onIsShow, so it also lifts the Admin pause in ProcessObj.
            Button(onClick = { adminObjView.onIsShow(false) }) {
                AdminText("닫기")
            }
        }
        Box(Modifier.fillMaxSize().padding(top = 10.dp)) {
            contents()
        }
    }
}

@Composable
fun AdminSpinnerItemLabel(options: List<String>, index: Int, fontSize: TextUnit) {
    AdminText(options[index], fontSize = fontSize)
}

/**
 * One item per option, the selected one highlighted; picking one reports it and closes the menu.
 */
@Composable
fun AdminSpinnerMenu(
    options: List<String>,
    onExpanded: (Boolean) -> Unit,
    scrollState: ScrollState,
    index: Int,
    onSelected: (Int) -> Unit,
    fontSize: TextUnit,
) {
    // Bold marks the caller's current index. An index outside the list leaves every item normal
    // instead of failing.
    options.forEachIndexed { optionIndex, option ->
        DropdownMenuItem(
            text = {
                Text(
                    text = option,
                    fontSize = fontSize,
                    fontWeight = if (optionIndex == index) FontWeight.Bold else FontWeight.Normal
                )
            },
            onClick = {
                onSelected(optionIndex)
                onExpanded(false)
            },
        )
    }
}
