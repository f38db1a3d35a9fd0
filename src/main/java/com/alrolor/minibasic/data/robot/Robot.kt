/*
 * Defines the contract each robot backend follows. Sensor state lives in protected mutable state
 * flows that subclasses write, and callers see it only through read-only state flows. Long-running
 * actions (init, navigation, charging, leaving the pile, speech) return Flows of sealed result
 * types, while their stop calls return an Int directly. Each state flow starts at null, so
 * observers can tell "not yet reported" apart from a real false or zero.
 */
package com.alrolor.minibasic.data.robot

import android.content.Context
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

abstract class Robot {
    /**
     * Protected so that only subclasses can update it; isEmergencySf below is a read-only view, so
     * callers cannot write through it.
     */
    protected val isEmergencyMsf = MutableStateFlow<Boolean?>(null)
    val isEmergencySf = isEmergencyMsf.asStateFlow()

    protected val isChargingMsf = MutableStateFlow<Boolean?>(null)
    val isChargingSf = isChargingMsf.asStateFlow()

    protected val batteryLevelMsf = MutableStateFlow<Int?>(null)
    val batteryLevelSf = batteryLevelMsf.asStateFlow()

    protected val isPersonMsf = MutableStateFlow<Boolean?>(null)
    val isPersonSf = isPersonMsf.asStateFlow()

    /**
     * Private, unlike the other state sources, so subclasses cannot assign it; only code in this
     * class can change what logSf emits.
     */
    private val logMsf = MutableStateFlow<String?>(null)
    val logSf = logMsf.asStateFlow()

    //初始化結果
    sealed class InitResult {
        data object Success : InitResult()
        data class Fail(val msg: String) : InitResult()
    }

    //開始移動結果
    sealed class StartNavigationResult {
        /**
         * Each action result comes in three shapes: a bare Int, an error code with optional text,
         * or a status with optional response text. Because the class is sealed, a when over it
         * must cover all three.
         */
        data class Result(val result: Int) : StartNavigationResult()
        data class OnError(val errorCode: Int, val errorString: String?) :
            StartNavigationResult()

        data class OnResult(val status: Int, val responseString: String?) :
            StartNavigationResult()
    }

    //開始充電結果
    sealed class StartChargeResult {
        data class Result(val result: Int) : StartChargeResult()
        data class OnError(val errorCode: Int, val errorString: String?) :
            StartChargeResult()

        data class OnResult(val status: Int, val responseString: String?) :
            StartChargeResult()
    }

    //開始離開充電樁結果
    sealed class LeaveChargePileResult {
        data class Result(val result: Int) : LeaveChargePileResult()
        data class OnError(val errorCode: Int, val errorString: String?) :
            LeaveChargePileResult()

        data class OnResult(val status: Int, val responseString: String?) :
            LeaveChargePileResult()
    }

    //結束播放聲音結果
    enum class PlayTextResult {
        /**
         * RobotObj.playText takes only the first value emitted here and ignores which of the three
         * it is.
         */
        COMPLETE,
        STOP,
        ERROR
    }

    abstract fun init(context: Context): Flow<InitResult>

    abstract fun startNavigation(
        poi: String,
        time: Long,
        linearSpeed: Double,
        angularSpeed: Double
    ): Flow<StartNavigationResult>

    abstract fun stopNavigation(): Int

    abstract fun startCharge(timeout: Long): Flow<StartChargeResult>

    abstract fun stopCharge(): Int

    abstract fun leaveChargePile(
        speed: Float,
        distance: Float
    ): Flow<LeaveChargePileResult>

    abstract fun stopLeaveChargePile(): Int

    abstract fun isInLocations(poi: String, range: Double): Boolean

    abstract  fun getPlaceDistance(poi: String): Double

    abstract  fun getPoiList(): List<String>

    abstract fun playText(text: String, volume: Float): Flow<PlayTextResult>

    abstract  fun stopText()

    abstract fun testIsCharging(isCharging: Boolean)
    abstract fun testIsPerson(isPerson: Boolean)
    abstract fun testIsEmergency(isEmergency: Boolean)
    abstract fun testBatteryLevel(batteryLevel: Int)


}
