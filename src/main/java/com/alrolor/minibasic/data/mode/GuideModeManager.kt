package com.alrolor.minibasic.data.mode

/**
 * Timeouts in seconds; they are plain vars, so changes apply to whatever reads them next.
 */
object GuideModeManager {
	/**
	 * 클래스 이름
	 */
	private const val CLASS_NAME = "GuideModeManager::Guide::"

	/**
	 * 이동 시작 팝업 표시 시간(초)
	 */
	var showStartMovePopupTimeoutSec = 5

	/**
	 * 이동 취소 팝업 표시 시간(초)
	 */
	var showCancelMovePopupTimeoutSec = 5

	/**
	 * 장면 완료 대기 시간(긴 값, 초)
	 */
	var completeSceneLongTimeoutSec = 40

	/**
	 * 장면 완료 대기 시간(짧은 값, 초)
	 */
	var completeSceneShortTimeoutSec = 10
}
