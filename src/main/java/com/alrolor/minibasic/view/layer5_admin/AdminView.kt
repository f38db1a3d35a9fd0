/*
 * Describes the sections of an admin screen as one sealed hierarchy, where each variant carries
 * the values it shows alongside callbacks typed to match those values. Data flows into a variant
 * through its fields, and edits are reported back through its callbacks rather than by changing
 * the immutable fields.
 */
package com.alrolor.minibasic.view.layer5_admin

import com.alrolor.minibasic.data.mode.ModeOperationObj
import com.alrolor.minibasic.data.mode.Schedule

/**
 * Because the class is sealed, a when over an AdminView can cover all six variants without an else
 * branch.
 */
sealed class AdminView{
    data class Remote(
        val ip: String,
        val port: Int,
        val onPort: (Int) -> Unit,
        val pw: String,
        val onPw: (String) -> Unit,
        val isStart: Boolean,
        val clientCount: Int,
        val onStart: () -> Unit,
        val onStop: () -> Unit,
        val isAutoStart: Boolean,
        val onIsAutoStart: (Boolean) -> Unit,
    ) : AdminView()

    /**
     * The generated equals compares poiArray and necessaryPoiArray by reference, so two Robots
     * with equal contents but different arrays are unequal.
     */
    data class Robot(
        val linearSpeed: Float,
        val onLinearSpeed: (Float) -> Unit,
        val angularSpeed: Float,
        val onAngularSpeed: (Float) -> Unit,
        val timeout: Int,
        val onTimeout: (Int) -> Unit,
        val poiArray: Array<String>,
        val necessaryPoiArray: Array<String>,
        val lowBatteryLevelRange: IntRange,
        val onLowBatteryLevelRange: (IntRange) -> Unit,
    ) : AdminView()

    data class ResourceUpdate(
        val siteName: String,
        val onSiteName: (String) -> Unit,
        val sitePw: String,
        val onSitePw: (String) -> Unit,
        val isUpdate: Boolean,
        val updateText: String,
        val updateSubText: String,
        val onUpdateAll: () -> Unit,
        val onUpdateRoot: () -> Unit,
        val onDeleteAll: () -> Unit,
        val onExit: () -> Unit,
    ) : AdminView()

    /**
     * Each list callback receives a whole replacement list, including the nested slot lists,
     * rather than a single changed element.
     */
    data class Operation(
        val modeOperation: ModeOperationObj.ModeOperation,
        val onModeOperation: (ModeOperationObj.ModeOperation) -> Unit,
        val dayDataList: List<Schedule.DayData>,
        val onDayDataList: (List<Schedule.DayData>) -> Unit,
        val modeTimeRangeDataListSlot: List<List<Schedule.ModeTimeRangeData>>,
        val onModeTimeRangeDataListSlot: (List<List<Schedule.ModeTimeRangeData>>) -> Unit,
    ) : AdminView()

    /**
     * Every value paired with a callback here is an Int second count or a Boolean flag.
     */
    data class Etc(
        val idlePersonTimeoutSec: Int,
        val onIdlePersonTimeoutSec: (Int) -> Unit,
        val idleUserInterfaceTimeoutSec: Int,
        val onIdleUserInterfaceTimeoutSec: (Int) -> Unit,
        val idleDocentPauseTimeoutSec: Int,
        val onIdleDocentPauseTimeoutSec: (Int) -> Unit,
        val isDevelButtonShow: Boolean,
        val onIsDevelButtonShow: (Boolean) -> Unit,
        val onExit: () -> Unit,
    ) : AdminView()

    /**
     * Equality also compares the lambda fields, so rebuilding an instance with new lambdas makes
     * it unequal even if all values match.
     */
    data class AppUpdate(
        val version: String,
        val isAutoUpdate: Boolean,
        val autoUpdateStep: Int,
        val autoUpdateText: String,
        val autoUpdateSubText: String,
        val onAutoUpdate: () -> Unit,
        val onCancelAutoUpdate: () -> Unit,
        val onCheck: () -> Unit,
        val isDownload: Boolean,
        val onDownload: () -> Unit,
        val isInstall: Boolean,
        val onInstall: () -> Unit,
    ) : AdminView()
}
