/*
 * Holds the current mode as a StateFlow that starts at REST, maps each mode to a Korean display
 * label, and tracks a 60-second extension window that setExtendTime starts.
 */
package com.alrolor.minibasic.data.mode

import java.time.LocalDateTime
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

object ModeManager {
    enum class Mode {
        REST,
        GUIDE,
        PROMOTE,
    }

    private val modeMsf = MutableStateFlow(Mode.REST)
    private val modeSf = modeMsf.asStateFlow()
    fun getModeSf() = modeSf
    fun setMode(mode: Mode) { modeMsf.update { mode } }


    fun getModeName(mode: Mode): String {
        return when (mode) {
            Mode.REST -> "휴식 모드"
            Mode.GUIDE -> "안내 모드"
            Mode.PROMOTE -> "홍보 모드"
        }
    }

    /**
     * Null means no extension is active, so isExtend returns false.
     */
    private var extendTime : LocalDateTime? = null

    private const val operationExtendTimeSec = 60L

    // True while less than operationExtendTimeSec has passed since setExtendTime().
    fun isExtend() : Boolean {
        val et = extendTime ?: return false
        val t = LocalDateTime.now()
        // If setExtendTime ran at 12:00:00, this stays true until just before 12:01:00.
        return t < et.plusSeconds(operationExtendTimeSec)
    }
    fun setExtendTime() { extendTime = LocalDateTime.now() }
    fun resetExtendTime() { extendTime = null }
}
