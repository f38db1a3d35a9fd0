package com.alrolor.minibasic.view.layer5_admin

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alrolor.minibasic.data.scene.task.MiniBlackBg

@Composable
fun AdminObjScreen(adminObjView: AdminObjView?, contents: @Composable () -> Unit) {
    // Renders nothing when the view is null or isShow() is false, so callers can pass the current
    // view unconditionally.
    adminObjView?.takeIf { it.isShow() } ?: return

    Surface(modifier = Modifier.fillMaxSize()) {
        MiniBlackBg {
            AdminObjScreenContent(adminObjView, contents)
        }
    }
}

@Composable
fun AdminScreen(adminView: AdminView?) {
    adminView ?: return
    // Each AdminView subtype maps to its own screen; any other subtype renders nothing.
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

/**
 * Centred light-grey 8sp text for secondary captions.
 */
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
        content = content
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AdminSpinner(
    index: Int,
    options: List<String>,
    onSelected: (Int) -> Unit,
    fontSize: TextUnit = AdminObjVm.fontSize,
) {
    var expanded by remember { mutableStateOf(false) }
    // The scroll state is remembered outside the menu so long option lists keep their scroll
    // position across recompositions while open.
    val scrollState = rememberScrollState()
    // Tapping the anchor toggles the menu; the box's own expand callback and the button's onClick
    // both flip the same flag.
    ExposedDropdownMenuBox(expanded, { expanded = !expanded }) {
        Button(
            onClick = { expanded = !expanded },
            modifier = Modifier.menuAnchor(),
        ) {
            // The button label shows the option at index; index must be valid for options.
            AdminSpinnerItemLabel(options, index, fontSize)
        }

        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            scrollState = scrollState
        ) {
            // The menu receives a setter for expanded so that picking an item can close the menu
            // itself.
            AdminSpinnerMenu(options, { expanded = it }, scrollState, index, onSelected, fontSize)
        }
    }
}
