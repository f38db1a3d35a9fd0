/*
 * Simulates a robot without hardware, answering each command after a fixed delay with a success
 * result. Commands and the test setters write state values inherited from Robot, while the private
 * currentPoi records the last navigation target. Flow-returning methods are cold, so their delays
 * and state changes run only when a caller collects them. isInLocations reads currentPoi, so it
 * turns true only after a collected startNavigation and false again after any stop or charge call.
 */
package com.alrolor.minibasic.data.robot

import android.content.Context
import java.util.Random
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.update

class FakeRobot : Robot() {

    // 테스트용 함수
    override fun testIsEmergency(isEmergency: Boolean) {
        isEmergencyMsf.update { isEmergency }
    }

    override fun testIsCharging(isCharging: Boolean) {
        isChargingMsf.update { isCharging }
    }

    override fun testBatteryLevel(batteryLevel: Int) {
        batteryLevelMsf.update { batteryLevel }
    }

    override fun testIsPerson(isPerson: Boolean) {
        isPersonMsf.update { isPerson }
    }

    override fun init(context: Context): Flow<InitResult> = flow {
        delay(5000)

        // 10% 확률로 실패 결과를 먼저 보냄
        val test = Random().nextInt(10)
        // nextInt(10) yields 0..9, so only 0 (one chance in ten) gives false.
        val result = test >= 1
        if (!result) {
            // The flow keeps going after Fail, setting defaults and emitting Success, so a
            // collector sees Fail then Success.
            emit(InitResult.Fail("FakeRobot: error"))
        }

        isEmergencyMsf.value = false
        isChargingMsf.value = false
        batteryLevelMsf.value = 99
        isPersonMsf.value = false

        emit(InitResult.Success)
    }

    private var currentPoi = ""

    override fun startNavigation(
        poi: String, time: Long, linearSpeed: Double, angularSpeed: Double
    ): Flow<StartNavigationResult> = flow {
        // Waiting
        delay(5000)

        // Move
        currentPoi = poi
        // currentPoi is set before this emit, so a collector reacting to the result already finds
        // isInLocations true for this poi.
        emit(StartNavigationResult.OnResult(1, ""))
    }

    override fun stopNavigation(): Int {
        currentPoi = ""
        return 0
    }

    override fun startCharge(timeout: Long): Flow<StartChargeResult> = flow {
        // Waiting
        delay(5000)

        // Charge
        isChargingMsf.value = true
        currentPoi = ""
        emit(StartChargeResult.OnResult(1, ""))
    }

    override fun stopCharge(): Int {
        currentPoi = ""
        return 0
    }

    override fun leaveChargePile(
        speed: Float, distance: Float
    ): Flow<LeaveChargePileResult> = flow {
        // Discharge
        isChargingMsf.value = false

        // Waiting
        delay(3000)

        // Move
        currentPoi = ""
        emit(LeaveChargePileResult.OnResult(1, ""))
    }

    override fun stopLeaveChargePile(): Int {
        currentPoi = ""
        return 0
    }

    override fun getPoiList(): List<String> {
        return listOf("초기위치", "b", "c")
    }

    /**
     * range is ignored; an empty poi or no current target gives false, otherwise an exact string
     * match decides.
     */
    override fun isInLocations(poi: String, range: Double): Boolean {
        if (poi.isEmpty()) return false
        if (currentPoi.isEmpty()) return false
        return poi == currentPoi
    }

    override fun getPlaceDistance(poi: String): Double {
        return 0.0
    }

    override fun playText(
        text: String, volume: Float
    ): Flow<PlayTextResult> = flow {
        // text 길이에 따른 대기 시간 계산
        // 기본 1초 + 글자 수에 따른 가변 시간
        val delayTime = 1000L + (text.length * 0.3 * 1000).toLong()

        // For example, 10 characters gives 1000 + 3000 = 4000 ms.
        delay(delayTime)
        emit(PlayTextResult.COMPLETE)
    }

    override fun stopText() {

    }
}
