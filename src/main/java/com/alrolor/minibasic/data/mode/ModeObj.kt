/*
 * Holds the current mode, which starts at DIAGNOSE until init copies the established mode, and
 * maps each mode to its Korean display label.
 */
package com.alrolor.minibasic.data.mode

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

/**
 * 모드 종류(휴식, 안내, 홍보, 점검)
 */
object ModeObj {

	private val modeMsf = MutableStateFlow( Mode.DIAGNOSE )
	val modeSf: StateFlow<Mode> = modeMsf

	fun getModeName( mode: Mode ): String {
		return when( mode ) {
			Mode.REST -> "휴식"
			Mode.GUIDE -> "안내"
			Mode.PROMOTE -> "홍보"
			Mode.DIAGNOSE -> "점검 중"
		}
	}

	fun setMode(mode: Mode ) {
		// Setting the same value emits nothing, because a state flow skips equal values.
		modeMsf.update { mode }
	}

	fun init( modeOperationObj: ModeOperationObj ) {
		setMode( modeOperationObj.establishModeSf.value.mode )
	}

	enum class Mode {
		REST,
		GUIDE,
		PROMOTE,
		DIAGNOSE
	}
}
