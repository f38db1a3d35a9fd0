/*
 * Turns the robot's battery level into LOW, NORMAL or HIGH, using thresholds saved through
 * ProfileManager. init starts a collector that stores each level and calls update. Setting
 * boundaryBatteryLevel saves both ends and recomputes, so resultSf follows either change at once.
 * ProfileManager must be initialized before this object is first used, because the range's
 * initializer reads it.
 */
package com.alrolor.minibasic.data

import com.alrolor.minibasic.data.robot.RobotObj
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * LOW below boundaryBatteryLevel.first (charging starts), HIGH at or over its last (charging
 * ends), NORMAL between. An unknown level counts as NORMAL.
 */
object BatteryCheckerObj {
    private const val CLASS_NAME = "BatteryCheckerObj::"
    private const val BOUNDARY_FIRST_KEY = "${CLASS_NAME}boundaryBatteryLevelFirst"
    private const val BOUNDARY_LAST_KEY = "${CLASS_NAME}boundaryBatteryLevelLast"

    enum class Result { LOW, NORMAL, HIGH }

    private val resultMsf = MutableStateFlow(Result.NORMAL)
    val resultSf: StateFlow<Result> = resultMsf.asStateFlow()

    private var batteryLevel: Int? = null

    /**
     * The defaults 20..90 are stored on the first read. Example with 20..90: level 19 is LOW, 20
     * and 89 are NORMAL, and 90 is HIGH.
     */
    var boundaryBatteryLevel: IntRange =
        ProfileManager.getPutInt(BOUNDARY_FIRST_KEY, 20)..ProfileManager.getPutInt(BOUNDARY_LAST_KEY, 90)
        set(value) {
            ProfileManager.putInt(BOUNDARY_FIRST_KEY, value.first)
            ProfileManager.putInt(BOUNDARY_LAST_KEY, value.last)
            field = value
            // Recomputes with the last known level, so a new boundary takes effect without waiting
            // for the next battery reading.
            update()
        }

    fun init(coroutineScope: CoroutineScope, robotObj: RobotObj) {
        coroutineScope.launch {
            robotObj.batteryLevelSf.collect {
                batteryLevel = it
                update()
            }
        }
    }

    private fun update() {
        val level = batteryLevel
        resultMsf.value = when {
            level == null -> Result.NORMAL
            // LOW is tested before HIGH, so if first were above last, a level meeting both tests
            // would be LOW.
            level < boundaryBatteryLevel.first -> Result.LOW
            level >= boundaryBatteryLevel.last -> Result.HIGH
            else -> Result.NORMAL
        }
    }
}
