/*
 * Merges several independent pause causes into one published flag: pause sets a cause, and init
 * keeps the Emergency cause in step with the robot's emergency flow.
 */
package com.alrolor.minibasic.data

import com.alrolor.minibasic.data.robot.RobotObj
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

object ProcessObj{
    /**
     * One slot per Pause entry, indexed by ordinal.
     */
    private var isPauseArr = BooleanArray(Pause.entries.size) //일시중지 유발요인 관리
    private val _pauseSf = MutableStateFlow(isPause())
    val pauseSf: StateFlow<Boolean> = _pauseSf.asStateFlow()

    /**
     * True if any cause is set, e.g. Admin false and Emergency true gives true.
     */
    private fun isPause()= isPauseArr.any{it}
    enum class Pause {Admin, Activity, Emergency}
    fun pause(pause: Pause, value: Boolean) {
        isPauseArr[pause.ordinal] = value
        _pauseSf.update { isPause() }
    }
    fun init(coroutineScope: CoroutineScope, robotManager: RobotObj){
        // The collect runs for as long as coroutineScope stays active.
        coroutineScope.launch {
            robotManager.isEmergencySf.collect{
                when{
                    it == true-> pause(Pause.Emergency, it)
                    it == false-> pause(Pause.Emergency, it)
                }
            }
        }
    }
}
