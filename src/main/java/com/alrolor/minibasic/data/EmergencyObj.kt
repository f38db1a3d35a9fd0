package com.alrolor.minibasic.data

import com.alrolor.minibasic.data.robot.RobotObj
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * True while the robot's emergency stop is pressed; the emergency layer covers the screen then.
 */
object EmergencyObj {
    private val isShowMsf = MutableStateFlow(false)
    val isShowSf: StateFlow<Boolean> = isShowMsf.asStateFlow()

    fun init(coroutineScope: CoroutineScope, robotObj: RobotObj) {
        coroutineScope.launch {
            // A null state counts as not pressed, so the layer stays hidden until the robot
            // reports true.
            robotObj.isEmergencySf.collect { isShowMsf.value = it == true }
        }
    }
}
