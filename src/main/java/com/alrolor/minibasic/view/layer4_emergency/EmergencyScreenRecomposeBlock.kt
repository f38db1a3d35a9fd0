package com.alrolor.minibasic.view.layer4_emergency

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

/**
 * [EmergencyView] 를 인자로 [EmergencyScreen] 을 다시 호출하는 recomposition 블록이다.
 *
 * 호출 시 원래의 변경 플래그에 강제 플래그(0b1)를 더해 [EmergencyScreen] 에 전달한다.
 */
private class EmergencyScreenRecomposeBlock(
        private val emergencyView: EmergencyView,
        private val changed: Int
) : Function2<Composer, Int, Unit> {
    /**
     * The changedFlags passed in by the runtime are ignored; only the flags captured when this
     * block was created are reused.
     */
    override fun invoke(
            composer: Composer,
            changedFlags: Int
    ) {
        // Setting bit 0b1 forces EmergencyScreen to recompose rather than skip when restarted.
        EmergencyScreen(
                emergencyView,
                composer,
                updateChangedFlags(changed or 0b1)
        )
    }
}
