/*
 * Sealed set of immutable screen states for the developer pages; each variant carries the log
 * lines plus its own values, and each editable value is paired with a callback that receives the
 * new value.
 */
package com.alrolor.minibasic.view.layer7_devel

sealed class DevelView {

    data class General(
        val logList: List<String>,

        val isDebugBorder: Boolean,
        val onIsDebugBorder: (Boolean) -> Unit,

    ) : DevelView()


    /**
     * Read-only variant: unlike General and FakeRobot, it holds no callbacks.
     */
    data class MiniRobot(
        val logList: List<String>,
        val isConnectedService: Boolean,
        val isActive:Boolean,

        val isEmergency: Boolean?,
        val isCharging: Boolean?,
        val batteryLevel: Int?,
        val isPerson: Boolean?,

    ) : DevelView()

    data class FakeRobot(
        val logList: List<String>,

        val isEmergency: Boolean?,
        val onIsEmergency: (Boolean) -> Unit,

        val isCharging: Boolean?,
        val onIsCharging: (Boolean) -> Unit,

        val batteryLevel: Int?,
        val onBatteryLevel: (Int) -> Unit,

        val isPerson: Boolean?,
        val onIsPerson: (Boolean) -> Unit,

        ) : DevelView()


}
