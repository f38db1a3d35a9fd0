/*
 * Holds shared, mutable promote-mode indexes and timeout settings in seconds, defaulting to 30 and
 * 5.
 */
package com.alrolor.minibasic.data.mode

object PromoteModeManager {
    private const val CLASS_NAME = "PromoteModeManager::"

    var index = 0
    var videoIndex = 0

    var promotePausedSceneTaskTimeoutSec: Int = 30
    var promoteShowChangeModeSceneTimeoutSec: Int = 5

}
