/*
 * Keeps the chosen operation mode, persisted through ProfileManager as an enum ordinal, and
 * derives from it the effective mode that callers observe. The stored value is read once when the
 * object initializes, after moving any legacy value to the new key; setModeOperation saves and
 * publishes a new choice. The effective mode is recomputed only by update(), which init runs once
 * and then every second. SCHEDULE is resolved by scheduleChecker against the current time, and
 * every other choice maps to a fixed EstablishMode.
 */
package com.alrolor.minibasic.data.mode

import com.alrolor.minibasic.data.ProfileManager
import com.alrolor.minibasic.data.mode.ModeObj.Mode
import java.time.LocalDateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

object ModeOperationObj {

    private const val CLASS_NAME = "ModeOperationObj::"

    // Legacy key written by ScheduleChecker. Kept for one-shot migration.
    private const val LEGACY_CLASS_NAME = "ScheduleChecker::"
    private const val LEGACY_MODE_KEY = LEGACY_CLASS_NAME + "Mode"

    private const val OPERATION_MODE_KEY = CLASS_NAME + "OperationMode"

    /**
     * Entries are persisted by ordinal, so reordering or inserting entries changes what saved
     * values mean.
     */
    enum class ModeOperation {
        ALWAYS_REST,
        ALWAYS_GUIDE,
        ALWAYS_PROMOTE,
        SCHEDULE,
        ALWAYS_DIAGNOSE,
    }

    fun getModeOperationName(modeOperation: ModeOperation) : String {
        return when(modeOperation) {
            ModeOperation.ALWAYS_REST -> "항상 휴식"
            ModeOperation.ALWAYS_GUIDE -> "항상 안내"
            ModeOperation.ALWAYS_PROMOTE -> "항상 홍보"
            ModeOperation.SCHEDULE -> "스케줄"
            ModeOperation.ALWAYS_DIAGNOSE -> "점검 중"
        }
    }

    val scheduleChecker = ScheduleChecker()

    /**
     * Read the operation mode, with one-shot migration from the legacy ScheduleChecker.Mode key.
     * The legacy key holds the same ordinal; it is used as the default and then deleted.
     */
    private fun loadModeOperation(): ModeOperation {
        // Example: a legacy value of 2 is read, its key is removed, and 2 becomes the fallback,
        // which getPutInt gets only when the new key is absent.
        val defaultOrdinal: Int = if (ProfileManager.hasKey(LEGACY_MODE_KEY)) {
            val legacyOrdinal = ProfileManager.getInt(LEGACY_MODE_KEY, 0)
            ProfileManager.removeKey(LEGACY_MODE_KEY)
            legacyOrdinal
        } else {
            0
        }
        val ordinal = ProfileManager.getPutInt(OPERATION_MODE_KEY, defaultOrdinal)
        // Indexing by the stored ordinal throws if it is outside 0..4.
        return ModeOperation.entries[ordinal]
    }

    private fun saveModeOperation(modeOperation: ModeOperation) {
        ProfileManager.putInt(OPERATION_MODE_KEY, modeOperation.ordinal)
    }

    private val modeOperationMsf = MutableStateFlow(loadModeOperation())
    val modeOperationSf: StateFlow<ModeOperation> = modeOperationMsf.asStateFlow()

    fun setModeOperation(modeOperation: ModeOperation) {
        // The lambda can run more than once under concurrent updates, and each run writes the same
        // ordinal. The effective mode is not recomputed here, so it changes at the next update().
        modeOperationMsf.update {
            saveModeOperation(modeOperation)
            modeOperation
        }
    }

    sealed class EstablishMode(val mode: Mode) {
        data object AlwaysRest: EstablishMode(Mode.REST)
        data object AlwaysGuide: EstablishMode(Mode.GUIDE)
        data object AlwaysPromote: EstablishMode(Mode.PROMOTE)
        data object AlwaysDiagnose: EstablishMode(Mode.DIAGNOSE)
        /**
         * Schedule has no generated equals, so the StateFlow treats two instances with equal
         * fields as different values.
         */
        class Schedule(mode: Mode, val lastTime: Int) : EstablishMode(mode)
        data object ScheduleDayRest: EstablishMode(Mode.REST)
    }

    /**
     * Declared after modeOperationMsf and scheduleChecker because check() reads both during object
     * initialization.
     */
    private val establishModeMsf = MutableStateFlow( check() )
    val establishModeSf: StateFlow<EstablishMode> = establishModeMsf.asStateFlow()

    // call from app
    fun init(scope: CoroutineScope) {
        update()

        // re-evaluate the establish mode every second
        scope.launch {
            // The loop runs until the given scope is cancelled.
            while(true) {
                delay(1000)
                update()
            }
        }
    }

    private fun check(): EstablishMode {
        return when (modeOperationSf.value) {
            ModeOperation.ALWAYS_REST -> {
                EstablishMode.AlwaysRest
            }

            ModeOperation.ALWAYS_GUIDE -> {
                EstablishMode.AlwaysGuide
            }

            ModeOperation.ALWAYS_PROMOTE -> {
                EstablishMode.AlwaysPromote
            }

            ModeOperation.ALWAYS_DIAGNOSE -> {
                EstablishMode.AlwaysDiagnose
            }

            ModeOperation.SCHEDULE -> {
                scheduleChecker.check(LocalDateTime.now())
            }
        }
    }

    fun update() {
        establishModeMsf.update {
            check()
        }
    }
}
