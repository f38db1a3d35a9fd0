/*
 * Builds the general developer page: the view model rebuilds on the log list, while the
 * debug-border flag is a plain field whose callback writes it and then refreshes. DevelSwitch is
 * the labelled switch that this page and the fake-robot page both use.
 */
package com.alrolor.minibasic.view.layer7_devel

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewModelScope
import com.alrolor.minibasic.data.devel.GeneralDevel
import kotlinx.coroutines.launch

class GeneralDevelVm(
    private val generalDevel: GeneralDevel,
    develObjVm: DevelObjVm,
) : DevelVm(generalDevel, develObjVm) {

    init {
        develObjVm.viewModelScope.launch {
            generalDevel.logListSf.collect { notifyView() }
        }
    }

    override fun getDevelView(): DevelView {
        return DevelView.General(
            logList = generalDevel.logListSf.value,
            isDebugBorder = generalDevel.isDebugBorder,
            onIsDebugBorder = {
                generalDevel.isDebugBorder = it
                notifyView()
            },
        )
    }
}

/**
 * One labelled switch; a null value shows as "null" with the switch off.
 */
@Composable
fun DevelSwitch(name: String, value: Boolean?, onValue: (Boolean) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The label prints the raw value, so false and null read differently though the switch
        // looks the same.
        Text(text = "$name: $value")
        Switch(checked = value == true, onCheckedChange = onValue)
    }
}

@Composable
fun GeneralDevelScreen(develView: DevelView.General) {
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        item { DevelSwitch("isDebugBorder", develView.isDebugBorder, develView.onIsDebugBorder) }
        // Log lines below the switch, one text row each.
        items(develView.logList) { Text(text = it) }
    }
}
