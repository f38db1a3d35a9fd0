package com.alrolor.minibasic.data.robot

import android.content.Context
import com.alrolor.minibasic.BuildConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

object RobotObj {

    /**
     * Every call in this object goes to this one robot (MiniRobot on the robot, else FakeRobot), so
     * all callers share its state flows.
     */
    val robot: Robot = if (BuildConfig.isRobot) MiniRobot() else FakeRobot()

    /**
     * Same flow instances as the robot's, re-exposed so callers need not reach into robot.
     */
    val isEmergencySf = robot.isEmergencySf
    val isChargingSf = robot.isChargingSf
    val batteryLevelSf = robot.batteryLevelSf
    val isPersonSf = robot.isPersonSf
    val logSf = robot.logSf
    fun init(context: Context): Flow<Robot.InitResult> {
        return robot.init(context)
    }

    fun startNavigation(
        poi: String,
        timeout: Long,
        linearSpeed: Double,
        angularSpeed: Double
    ): Flow<Robot.StartNavigationResult> {
        return robot.startNavigation(poi, timeout, linearSpeed, angularSpeed)
    }

    fun stopNavigation(): Int {
        return robot.stopNavigation()
    }

    fun startCharge(
        timeout: Long
    ): Flow<Robot.StartChargeResult> {
        return robot.startCharge(timeout)
    }

    fun stopCharge(): Int {
        return robot.stopCharge()
    }

    fun leaveChargePile(
        speed: Float,
        distance: Float
    ): Flow<Robot.LeaveChargePileResult> {
        return robot.leaveChargePile(speed, distance)
    }

    fun stopLeaveChargePile(): Int {
        return robot.stopLeaveChargePile()
    }

    /**
     * Default tolerance is 0.2, used when the caller gives no range.
     */
    fun isInLocations(poi: String, range: Double = 0.2): Boolean {
        return robot.isInLocations(poi, range)
    }

    fun getPlaceDistance(poi: String): Double {
        return robot.getPlaceDistance(poi)
    }

    fun getPoiList(): List<String> {
        return robot.getPoiList()
    }

    // Suspends until playback ends (its first result: complete, stop or error); the result is ignored
    suspend fun playText(text: String, volume: Float) {
        robot.playText(text, volume).first()
    }

    fun stopText() {
        robot.stopText()
    }
}
