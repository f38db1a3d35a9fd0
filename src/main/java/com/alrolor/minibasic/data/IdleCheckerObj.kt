package com.alrolor.minibasic.data

import android.os.SystemClock
import com.alrolor.minibasic.data.robot.RobotObj
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Both spans use elapsedRealtime, which keeps counting in deep sleep and ignores wall-clock
 * changes.
 */
object IdleCheckerObj {
    /**
     * While idle checking is on, pausing records the pause start and resuming shifts both start
     * times forward by the paused span, so paused time never counts as idle.
     */
    var isPause: Boolean = false
        set(value) {
            field = value
            // While checking is off, the pause marks are left alone; turning checking on resets
            // them anyway.
            if (idleCheck) {
                if (field) {
                    val current = SystemClock.elapsedRealtime()
                    pausedUserInterfaceTime = current
                    pausedPersonCheckedTime = current
                } else {
                    val current = SystemClock.elapsedRealtime()
                    // For example, a start at 1000, a pause at 4000 and a resume at 6000 move the
                    // start to 3000, so at 6000 the idle time is 3000 again.
                    userInterfaceTime += current - pausedUserInterfaceTime
                    personCheckedTime += current - pausedPersonCheckedTime
                }
            }
        }

    /**
     * Turning checking on restarts both timers at now; turning it off leaves them as they are, and
     * both getters then return 0.
     */
    var idleCheck = false
        set(value) {
            field = value
            if (field) {
                val current = SystemClock.elapsedRealtime()
                userInterfaceTime = current
                personCheckedTime = current
                // A restart while paused counts from now once resumed.
                pausedUserInterfaceTime = current
                pausedPersonCheckedTime = current
            }
        }

    /**
     * (ms since the last touch, ms since a person was last seen), refreshed once a second and on
     * reset().
     */
    private val idleTimeMsf = MutableStateFlow(Pair(0L, 0L))
    val idleTimeSf: StateFlow<Pair<Long, Long>> = idleTimeMsf.asStateFlow()

    private fun updateIdleTime() {
        idleTimeMsf.value = Pair(getUserInterfaceIdleTime(), getPersonCheckedIdleTime())
    }

    /**
     * Turns checking on and restarts both timers.
     */
    fun reset() {
        // The setter runs even if checking is already on, so both timers always restart here.
        idleCheck = true
        // Publishes the new zero idle times now instead of at the next one-second poll.
        updateIdleTime()
    }

    fun init(coroutineScope: CoroutineScope, robotObj: RobotObj, processObj: ProcessObj) {
        // Paused time (admin, background, emergency) never counts as idle.
        coroutineScope.launch {
            // The guard skips a value equal to the current one; setting true twice would re-record
            // the pause start and drop the held idle time.
            processObj.pauseSf.collect { if (it != isPause) isPause = it }
        }
        // Keep the person-checked timer fresh while a person is detected
        coroutineScope.launch {
            // Polls once a second for the life of the scope; a detected
            // person keeps the person idle time under about one second.
            while (true) {
                // Only true counts; a null reading leaves the person timer running.
                if(robotObj.isPersonSf.value == true){
                    resetPersonCheckedTime()
                }
                updateIdleTime()
                // delay is cancellable, so the loop ends when the scope is cancelled.
                delay(1000)
            }
        }
    }

    /**
     * The reset calls are ignored unless idleCheck is on, so a reset made while checking is off
     * never takes effect.
     */
    private var userInterfaceTime: Long = 0

    fun resetUserInterfaceTime() {
        if (idleCheck) {
            userInterfaceTime = SystemClock.elapsedRealtime()
            // While paused the pause start moves with it, so the held idle time is 0, not negative
            if (isPause) pausedUserInterfaceTime = userInterfaceTime
        }
    }

    private var pausedUserInterfaceTime: Long = 0

    fun getUserInterfaceIdleTime(): Long {
        if (idleCheck) {
            // While paused, the idle time is held at its value from when the pause began. For
            // example, a start at 1000 and a pause at 4000 give 3000 until resume.
            return if (isPause) {
                pausedUserInterfaceTime - userInterfaceTime
            } else {
                SystemClock.elapsedRealtime() - userInterfaceTime
            }
        } else {
            // Checking off reads as 0 ms idle, whatever the stored times are.
            return 0
        }
    }

    private var personCheckedTime: Long = 0

    fun resetPersonCheckedTime() {
        if (idleCheck) {
            personCheckedTime = SystemClock.elapsedRealtime()
            // While paused the pause start moves with it, so the held idle time is 0, not negative
            if (isPause) pausedPersonCheckedTime = personCheckedTime
        }
    }

    private var pausedPersonCheckedTime: Long = 0

    fun getPersonCheckedIdleTime(): Long {
        if (idleCheck) {
            return if (isPause) {
                pausedPersonCheckedTime - personCheckedTime
            } else {
                SystemClock.elapsedRealtime() - personCheckedTime
            }
        } else {
            return 0
        }
    }
}
