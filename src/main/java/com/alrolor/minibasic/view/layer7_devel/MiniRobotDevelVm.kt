package com.alrolor.minibasic.view.layer7_devel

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
            // A StateFlow collector gets the current value first, so each launch also triggers one
            // notifyView() right away.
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
            connectedMiniSdk = RobotApi.getInstance().isApiConnectedService,
            connectedAiui = RobotApi.getInstance().isActive,
            isEmergency = RobotObj.isEmergencySf.value,
            isCharging = RobotObj.isChargingSf.value,
            batteryLevel = RobotObj.batteryLevelSf.value,
            isPerson = RobotObj.isPersonSf.value,
        )
    }
}
