/*
 * Builds the fake-robot developer page. The view model watches the robot log and four robot
 * states, each in its own coroutine, and rebuilds on any change; the switches feed the robot's
 * test setters, whose effects come back through the same flows. The screen lists the switches, the
 * battery item and then the log lines.
 */
package com.alrolor.minibasic.view.layer7_devel

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewModelScope
import com.alrolor.minibasic.data.devel.RobotDevel
import com.alrolor.minibasic.data.robot.RobotObj
import kotlinx.coroutines.launch

class FakeRobotDevelVm(
    private val robotDevel: RobotDevel,
    develObjVm: DevelObjVm,
) : DevelVm(robotDevel, develObjVm) {

    // FakeRobot's own page name; it shares the robot log with the MiniRobot page.
    override val name = "fakeRobot"

    init {
        // Refresh the view whenever any of the observed states changes.
        develObjVm.viewModelScope.launch {
            // A collect on a flow that never completes never returns, so each flow needs its own
            // launch.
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

    // The setters go through the Robot's test setters; the state flows then refresh the view.
    override fun getDevelView(): DevelView {
        return DevelView.FakeRobot(
            logList = robotDevel.logListSf.value,
            isEmergency = RobotObj.isEmergencySf.value,
            onIsEmergency = { RobotObj.robot.testIsEmergency(it) },
            isCharging = RobotObj.isChargingSf.value,
            onIsCharging = { RobotObj.robot.testIsCharging(it) },
            batteryLevel = RobotObj.batteryLevelSf.value,
            onBatteryLevel = { RobotObj.robot.testBatteryLevel(it) },
            isPerson = RobotObj.isPersonSf.value,
            onIsPerson = { RobotObj.robot.testIsPerson(it) },
        )
    }
}

@Composable
fun FakeRobotDevelScreen(develView: DevelView.FakeRobot) {
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        item { DevelSwitch("isEmergency", develView.isEmergency, develView.onIsEmergency) }
        item { DevelSwitch("isCharging", develView.isCharging, develView.onIsCharging) }
        // The battery level is drawn by FakeRobotDevelItem from the whole snapshot.
        item { FakeRobotDevelItem(develView) }
        // The person switch's change goes through FakeRobotPersonToggle built from the snapshot,
        // not straight to onIsPerson.
        item { DevelSwitch("isPerson", develView.isPerson, FakeRobotPersonToggle(develView)) }
        // Log lines follow the controls, one text row per entry.
        items(develView.logList) { Text(text = it) }
    }
}
