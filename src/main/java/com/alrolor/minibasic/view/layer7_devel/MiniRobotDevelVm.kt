/*
 * Shows live robot status and a log list on a developer screen. The view model collects five state
 * flows in develObjVm's coroutine scope and calls notifyView on each emission. getDevelView then
 * reads their current values, plus two RobotApi flags, into a DevelView.MiniRobot snapshot. The
 * composable renders that snapshot as a scrolling list.
 */
package com.alrolor.minibasic.view.layer7_devel

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewModelScope
import com.qualefen.coreservice.client.RobotApi
import com.alrolor.minibasic.data.devel.RobotDevel
import com.alrolor.minibasic.data.robot.RobotObj
import kotlinx.coroutines.launch

class MiniRobotDevelVm(
    private val robotDevel: RobotDevel,
    develObjVm: DevelObjVm,
) : DevelVm(robotDevel, develObjVm) {

    init {
        // Refresh the view whenever any of the observed states changes.
        develObjVm.viewModelScope.launch {
            // Each flow gets its own launch because collect suspends until the scope is cancelled,
            // so a second collect in the same coroutine would never start.
            robotDevel.logListSf.collect { notifyView() }
        }
        develObjVm.viewModelScope.launch {
            RobotObj.isEmergencySf.collect { notifyView() }
        }
        develObjVm.viewModelScope.launch {
            RobotObj.isChargingSf.collect { notifyView() }
        }
        develObjVm.viewModelScope.launch {
            RobotObj.batteryLevelSf.collect { notifyView() }
        }
        develObjVm.viewModelScope.launch {
            RobotObj.isPersonSf.collect { notifyView() }
        }
    }

    override fun getDevelView(): DevelView {
        return DevelView.MiniRobot(
            logList = robotDevel.logListSf.value,
            isConnectedService = RobotApi.getInstance().isApiConnectedService,
            isActive = RobotApi.getInstance().isActive,
            isEmergency = RobotObj.isEmergencySf.value,
            isCharging = RobotObj.isChargingSf.value,
            batteryLevel = RobotObj.batteryLevelSf.value,
            isPerson = RobotObj.isPersonSf.value,
        )
    }
}

@Composable
fun MiniRobotDevelScreen(develView: DevelView.MiniRobot) {
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        item { Text(text = "isConnectedService: ${develView.isConnectedService}") }
        item { Text(text = "isActive: ${develView.isActive}") }
        item { Text(text = "isEmergency: ${develView.isEmergency}") }
        item { Text(text = "isCharging: ${develView.isCharging}") }
        item { Text(text = "batteryLevel: ${develView.batteryLevel}") }
        item { Text(text = "isPerson: ${develView.isPerson}") }
        // Log entries follow the six status rows, one Text per string, keyed by position because
        // no key is given.
        items(develView.logList) { Text(text = it) }
    }
}
