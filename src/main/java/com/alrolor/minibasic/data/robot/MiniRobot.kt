/*
 * Connects the Robot abstraction to the RobotApi, PersonApi and SkillApi singletons, turning their
 * listener callbacks into Kotlin flows and state updates. init connects to the robot service, and
 * the connect callback registers the emergency, battery, speech and person listeners. init then
 * polls until the service is active and the emergency, charging and battery values are known.
 * Navigation, charging, pile-leaving and speech each wrap one SDK call in a callbackFlow that
 * forwards listener results to the collector. Status callbacks write the inherited Msf properties,
 * while init reads the Sf properties to decide readiness.
 */
package com.alrolor.minibasic.data.robot

import android.content.Context
import com.qualefen.coreservice.client.ApiListener
import com.qualefen.coreservice.client.RobotApi
import com.qualefen.coreservice.client.StatusListener
import com.qualefen.coreservice.client.listener.ActionListener
import com.qualefen.coreservice.client.listener.CommandListener
import com.qualefen.coreservice.client.listener.TextListener
import com.qualefen.coreservice.client.person.PersonApi
import com.qualefen.coreservice.client.person.PersonListener
import com.qualefen.coreservice.client.speech.SkillApi
import com.qualefen.coreservice.client.speech.SkillCallback
import com.qualefen.coreservice.client.speech.entity.TTSEntity
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flow
import org.json.JSONException
import org.json.JSONObject
import java.util.LinkedHashMap

class MiniRobot : Robot() {
    /**
     * Face distance limit passed to getCompleteFaceList on every person change event. A new value
     * applies from the next event and does not recompute presence by itself.
     */
    var getCompleteFaceListMaxDistance = 0.7

    /**
     * Speech client shared by registerSkillApiListener, playText and stopText. It is connected
     * only in registerSkillApiListener, which runs after the robot service connects.
     */
    internal val _skillApi = SkillApi()

    /**
     * Registered on the skill client once it connects. Every speech event is ignored here.
     */
    private val _skillCallback: SkillCallback =
        object : SkillCallback() {
            override fun onStart() {
            }

            override fun onStop() {
            }

            override fun onSpeechParResult(param: String?) {
            }

            override fun onVolumeChange(newVolume: Int) {
            }

            override fun onQueryEnded(action: Int) {
            }
        }

    /**
     * Emits exactly one result: Fail with the reason of whichever wait times out first, or Success
     * once both waits pass.
     */
    override fun init(context: Context): Flow<Robot.InitResult> {
        return flow {
            // Connection is asynchronous, and a failure inside connectServer is only printed. The
            // wait below is what turns such a failure into a Fail result.
            initRobotApi(context)

            val isApiReady =
                run {
                    // Poll trace: 300 ms pass before the first check and 300 ms between later
                    // checks. The thirtieth failed check drops wait to 0, so this gives up after
                    // 30 checks and about 9 seconds.
                    var wait = 30
                    delay(300)
                    while (true) {
                        val robotApi = RobotApi.getInstance()
                        if (robotApi.isApiConnectedService && robotApi.isActive) break
                        if (--wait <= 0) {
                            return@run false
                        }
                        delay(300)
                    }
                    true
                }
            if (!isApiReady) {
                emit(Robot.InitResult.Fail("api response error"))
                return@flow
            }

            // Both queries are fired without waiting. Their listeners fill in the status values
            // that the next loop polls.
            getChargingAndBatteryLevelStatus()
            getEmergencyStatus()

            // Uses the same 30-check, roughly 9-second budget as the connection wait. All three
            // values must be non-null at the same check.
            val isStatusReady =
                run {
                    var wait = 30
                    delay(300)
                    while (true) {
                        if (isEmergencySf.value != null &&
                            isChargingSf.value != null &&
                            batteryLevelSf.value != null
                        ) {
                            break
                        }
                        if (--wait <= 0) {
                            return@run false
                        }
                        delay(300)
                    }
                    true
                }
            if (!isStatusReady) {
                emit(Robot.InitResult.Fail("status response error"))
                return@flow
            }

            emit(Robot.InitResult.Success)
        }
    }

    override fun startNavigation(
        poi: String,
        time: Long,
        linearSpeed: Double,
        angularSpeed: Double
    ): Flow<Robot.StartNavigationResult> {
        // awaitClose only returns when the collector cancels, so the flow stays open after a
        // result arrives. Nothing is unregistered at close.
        return callbackFlow {
            val result =
                RobotApi.getInstance().startNavigation(
                    0, poi, 0.2,
                    time,
                    linearSpeed,
                    angularSpeed,
                    object : ActionListener() {
                        // Progress updates are dropped. Only final results and errors reach the
                        // collector.
                        override fun onStatusUpdate(
                            status: Int,
                            data: String,
                            extraData: String
                        ) {
                        }

                        override fun onResult(
                            status: Int,
                            responseString: String,
                            extraData: String
                        ) {
                            trySend(Robot.StartNavigationResult.OnResult(status, responseString))
                        }

                        override fun onError(
                            errorCode: Int,
                            errorString: String,
                            extraData: String
                        ) {
                            trySend(Robot.StartNavigationResult.OnError(errorCode, errorString))
                        }
                    }
                )

            // A non-zero immediate return is forwarded as Result. Zero sends nothing and leaves
            // the listener to report the outcome.
            if (result != 0) {
                trySend(Robot.StartNavigationResult.Result(result))
            }

            awaitClose {}
        }
    }

    override fun stopNavigation(): Int {
        return RobotApi.getInstance().stopNavigation(0)
    }

    /**
     * Same shape as startNavigation: a non-zero immediate return is sent as Result and listener
     * outcomes as OnResult or OnError. The flow stays open until the collector cancels.
     */
    override fun startCharge(timeout: Long): Flow<Robot.StartChargeResult> {
        return callbackFlow {
            val result =
                RobotApi.getInstance().startNaviToAutoChargeAction(
                    0, timeout,
                    object : ActionListener() {
                        override fun onStatusUpdate(
                            status: Int,
                            data: String,
                            extraData: String
                        ) {
                        }

                        override fun onResult(
                            status: Int,
                            responseString: String,
                            extraData: String
                        ) {
                            trySend(Robot.StartChargeResult.OnResult(status, responseString))
                        }

                        override fun onError(
                            errorCode: Int,
                            errorString: String,
                            extraData: String
                        ) {
                            trySend(Robot.StartChargeResult.OnError(errorCode, errorString))
                        }
                    }
                )

            if (result != 0) {
                trySend(Robot.StartChargeResult.Result(result))
            }

            awaitClose {}
        }
    }

    override fun stopCharge(): Int {
        return RobotApi.getInstance().stopAutoChargeAction(0, true)
    }

    /**
     * Follows the same pattern with a CommandListener. Status updates are dropped, and the flow
     * stays open until cancelled.
     */
    override fun leaveChargePile(
        speed: Float,
        distance: Float
    ): Flow<Robot.LeaveChargePileResult> {
        return callbackFlow {
            val result =
                RobotApi.getInstance().leaveChargingPile(0, speed, distance, object : CommandListener() {
                    override fun onResult(
                        result: Int,
                        message: String,
                        extraData: String
                    ) {
                        trySend(Robot.LeaveChargePileResult.OnResult(result, message))
                    }

                    override fun onError(
                        errorCode: Int,
                        errorString: String,
                        extraData: String
                    ) {
                        trySend(Robot.LeaveChargePileResult.OnError(errorCode, errorString))
                    }

                    override fun onStatusUpdate(
                        status: Int,
                        data: String,
                        extraData: String
                    ) {
                    }
                })

            if (result != 0) {
                trySend(Robot.LeaveChargePileResult.Result(result))
            }

            awaitClose {}
        }
    }

    /**
     * Returns 0 without calling the robot service.
     */
    override fun stopLeaveChargePile(): Int {
        return 0
    }

    /**
     * Called from init. The listeners are registered only inside handleApiConnected, so none exist
     * until the service reports the connection.
     */
    private fun initRobotApi(context: Context) {
        val robotApi = RobotApi.getInstance()
        try {
            robotApi.connectServer(
                context,
                object : ApiListener {
                    override fun handleApiConnected() {
                        // 배터리, 비상정지 상태 전달 끄기
                        robotApi.disableBattery()
                        robotApi.disableEmergency()

                        // 비상정지 수신 등록
                        this@MiniRobot.registerEmergencyCallback()

                        // 배터리, 충전 상태 수신 등록
                        registerChargingAndBatteryLevelCallback()

                        registerSkillApiListener(context)

                        this@MiniRobot.registerPersonListener()
                    }

                    override fun handleApiDisconnected() {
                    }

                    override fun handleApiDisabled() {
                    }
                }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Keeps the emergency flag current after init's one-shot query has filled it.
     */
    internal fun registerEmergencyCallback() {
        RobotApi
            .getInstance()
            .registerStatusListener(
                "status_emergency",
                object : StatusListener() {
                    override fun onStatusUpdate(
                        type: String,
                        data: String
                    ) {
                        super.onStatusUpdate(type, data)
                        // Only the exact string "1" sets emergency. Any other data clears the
                        // flag.
                        isEmergencyMsf.value = data == "1"
                    }
                }
            )
    }

    /**
     * One-shot query used by init, so the emergency flag has a value before any status change
     * arrives.
     */
    private fun getEmergencyStatus() {
        RobotApi.getInstance().getEmergencyStatus(
            0,
            object : CommandListener() {
                override fun onResult(
                    result: Int,
                    message: String,
                    extraData: String
                ) {
                    isEmergencyMsf.value = "1" == message
                }
            }
        )
    }

    /**
     * Example: data {"isCharging":true,"level":80} sets charging to true and the level to 80. A
     * missing key falls back to false or 0. Malformed JSON throws in the constructor, is printed,
     * and leaves both values unchanged. Null data is ignored.
     */
    internal fun registerChargingAndBatteryLevelCallback() {
        RobotApi
            .getInstance()
            .registerStatusListener(
                "status_battery",
                object : StatusListener() {
                    override fun onStatusUpdate(
                        type: String?,
                        data: String?
                    ) {
                        if (data != null) {
                            try {
                                JSONObject(data).run {
                                    isChargingMsf.value = optBoolean("isCharging", false)
                                    batteryLevelMsf.value = optInt("level", 0)
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            )
    }

    /**
     * Same parsing as the battery status listener, but for a single query that init triggers
     * before polling.
     */
    private fun getChargingAndBatteryLevelStatus() {
        RobotApi
            .getInstance()
            .getRobotStatus(
                "status_battery",
                object : StatusListener() {
                    override fun onStatusUpdate(
                        type: String?,
                        data: String?
                    ) {
                        if (data != null) {
                            try {
                                JSONObject(data).run {
                                    isChargingMsf.value = optBoolean("isCharging", false)
                                    batteryLevelMsf.value = optInt("level", 0)
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            )
    }

    /**
     * Returns place names in the order the SDK list gives them.
     */
    override fun getPoiList(): List<String> {
        val placeList = RobotApi.getInstance().placeList
        return placeList.map { it.name }.toList()
    }

    override fun isInLocations(
        poi: String,
        range: Double
    ): Boolean {
        return RobotApi.getInstance().isRobotInlocations(poi, range)
    }

    override fun getPlaceDistance(poi: String): Double {
        return RobotApi.getInstance().getPlaceDistance(poi)
    }

    /**
     * Adds the connection listener before calling connectApi. The speech callback is registered
     * only when the connection event arrives.
     */
    internal fun registerSkillApiListener(context: Context) {
        _skillApi.addApiEventListener(
            object : ApiListener {
                override fun handleApiDisabled() {
                }

                override fun handleApiConnected() {
                    _skillApi.registerCallBack(_skillCallback)
                }

                override fun handleApiDisconnected() {
                }
            }
        )
        _skillApi.connectApi(context)
    }

    // region Person

    internal fun registerPersonListener() {
        PersonApi.getInstance().registerPersonListener(
            object : PersonListener() {
                // Presence is recomputed on every change. It is true only when the face list
                // within getCompleteFaceListMaxDistance is non-null and non-empty.
                override fun personChanged() {
                    super.personChanged()
                    val faces =
                        PersonApi.getInstance().getCompleteFaceList(getCompleteFaceListMaxDistance)
                    val isPerson = faces != null && faces.size > 0
                    isPersonMsf.value = isPerson
                }
            }
        )
    }

    // endregion

    private fun unregisterPersonListener() {
        // Passes null in place of a listener to the same registration call.
        PersonApi.getInstance().registerPersonListener(null)
    }

    override fun playText(
        text: String,
        volume: Float
    ): Flow<Robot.PlayTextResult> {
        return callbackFlow {
            val ttsParam =
                LinkedHashMap<String, String>().apply {
                    // Volume is scaled by 30 and truncated to an integer: 0.5 gives "15" and 1.0
                    // gives "30".
                    this["SpeechVolume"] = (volume * 30).toInt().toString()
                }

            // Stop, completion and error are each sent to the collector. The flow itself stays
            // open until cancelled.
            _skillApi.playText(
                TTSEntity(
                    null,
                    text,
                    ttsParam
                ),
                object : TextListener() {
                    override fun onStop() {
                        super.onStop()
                        trySend(Robot.PlayTextResult.STOP)
                    }

                    override fun onComplete() {
                        super.onComplete()
                        trySend(Robot.PlayTextResult.COMPLETE)
                    }

                    override fun onError() {
                        super.onError()
                        trySend(Robot.PlayTextResult.ERROR)
                    }
                }
            )
            awaitClose {}
        }
    }

    /**
     * Stops speech on the shared skill client.
     */
    override fun stopText() {
        _skillApi.stopTTS()
    }

    /**
     * The test hooks do nothing in this implementation.
     */
    override fun testIsPerson(isPerson: Boolean) {
    }

    override fun testBatteryLevel(batteryLevel: Int) {
    }

    override fun testIsCharging(isCharging: Boolean) {
    }

    override fun testIsEmergency(isEmergency: Boolean) {
    }
}
