/*
 * Yes-or-no popup carrying destName, built with YesOrNoPopupTask.Result.YES and taking its timeout
 * seconds from GuideModeManager.
 */
package com.alrolor.minibasic.data.task.mini.loop.contents.accompany

import com.alrolor.minibasic.data.mode.GuideModeManager
import com.alrolor.minibasic.data.task.YesOrNoPopupTask

class AccompanyStartMovePopupTask(
    val destName: String
) : YesOrNoPopupTask(YesOrNoPopupTask.Result.YES) {
    override val timeoutSec: Int = GuideModeManager.showStartMovePopupTimeoutSec
}
