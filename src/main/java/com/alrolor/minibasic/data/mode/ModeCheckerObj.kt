/*
 * Compares the current mode with the established mode and publishes the outcome, with a ten-second
 * break window taking precedence. init must run first: it seeds both lateinit fields, then
 * launches collectors that copy each new value and recompute. setBreakTime and resetBreakTime also
 * recompute.
 */
package com.alrolor.minibasic.data.mode

import java.time.LocalDateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

object ModeCheckerObj {

	/**
	 * 휴식 시간
	 */
	private var breakTime: LocalDateTime? = null

	/**
	 * 모드
	 */
	private lateinit var mode: ModeObj.Mode

	/**
	 * 설정한 모드
	 */
	private lateinit var establishMode: ModeOperationObj.EstablishMode

	private val resultMsf = MutableStateFlow<Result>( Result.BreakTime )
	val resultSf: StateFlow<Result> = resultMsf

	fun init(
		scope: CoroutineScope,
		modeObj: ModeObj,
		modeOperationObj: ModeOperationObj
	) {
		// update reads both fields, so they must be set before the first call, or lateinit access
		// throws.
		mode = modeObj.modeSf.value
		establishMode = modeOperationObj.establishModeSf.value
		update()

		scope.launch {
			modeObj.modeSf.collect {
				mode = it
				update()
			}
		}
		scope.launch {
			modeOperationObj.establishModeSf.collect {
				establishMode = it
				update()
			}
		}
	}

	internal fun update() {
		resultMsf.update { _ ->
			when {
				// Break time is checked first, so for ten seconds after setBreakTime the result is
				// BreakTime even when the modes differ.
				isBreakTime() -> Result.BreakTime
				mode == establishMode.mode -> Result.Same
				else -> Result.Different( establishMode.mode )
			}
		}
	}

	/**
	 * 휴식 시간인지 결정
	 */
	private fun isBreakTime(): Boolean {
		// Elapsed time is not watched, so the result stays BreakTime until some later update call
		// runs after the ten seconds.
		breakTime?.let { bt ->
			return LocalDateTime.now() < bt.plusSeconds( 10 )
		}
		return false
	}

	/**
	 * 휴식 시간 설정
	 */
	fun setBreakTime() {
		breakTime = LocalDateTime.now()
		update()
	}

	/**
	 * 휴식 시간 해제
	 */
	fun resetBreakTime() {
		breakTime = null
		update()
	}

	sealed class Result {
		/**
		 * 설정한 모드와 다름
		 */
		data class Different( val mode: ModeObj.Mode ) : Result()

		data object Same : Result()

		/**
		 * 휴식 시간
		 */
		data object BreakTime : Result()

	}
}
