/*
 * Groups scene settings by task area in nested classes whose companion objects hold plain mutable
 * values, reached as for example SetupManger.Rest.Charge.startChargeTimeoutSec. Values ending in
 * Sec are seconds, and values ending in CountMax are try counts. Only the Robot values are
 * persisted; the others are in-memory defaults that come back on restart.
 */
package com.alrolor.minibasic.data

/**
 * Timeouts (seconds) and try counts of the scenes. The Robot values are saved (robot admin page).
 */
object SetupManger {
    class Init {
        companion object {
            var initTryMaxCount = 3
            var initShowFailSceneTimeoutSec = 10
        }
    }

    class Open {
        companion object {
            var showChangeModeSceneTimeoutSec = 5
        }

        class Move {
            companion object {
                /**
                 * A POI name kept as plain text. Changing it here affects only code that reads it
                 * after the change.
                 */
                var initPosPoi = "초기위치"
                var leaveShowStartSceneTimeoutSec = 5
                var leaveShowFailSceneTimeoutSec = 10
                var leaveShowFailSceneTryCountMax = 3
                var navigationShowFailSceneTimeoutSec = 10
                var navigationShowFailSceneTryCountMax = 3
            }
        }
    }

    class Rest {
        class Charge {
            companion object {
                var chargeShowStartSceneTimeoutSec = 5
                var chargeStartSceneTimeoutSec = 200
                var startChargeTimeoutSec = 180
                var chargeShowFailSceneTimeoutSec = 10
                var chargeShowFailSceneTryCountMax = 3
            }
        }
    }

    class Robot {
        /**
         * These properties initialize when Robot's companion is first accessed, which requires
         * ProfileManager.init to have run. The defaults 0.5f, 0.5f and 60 are written then if
         * absent.
         */
        companion object {
            private const val CLASS_NAME = "SetupManger::Robot::"
            private const val LINEAR_SPEED_KEY = "${CLASS_NAME}startNavigationLinearSpeed"
            private const val ANGULAR_SPEED_KEY = "${CLASS_NAME}startNavigationAngularSpeed"
            private const val TIMEOUT_SEC_KEY = "${CLASS_NAME}startNavigationTimeoutSec"

            var startNavigationLinearSpeed: Float = ProfileManager.getPutFloat(LINEAR_SPEED_KEY, 0.5f)
                set(value) {
                    // The value is saved before the field changes, and each setter follows this
                    // order, so the stored value and the field agree after every set.
                    ProfileManager.putFloat(LINEAR_SPEED_KEY, value)
                    field = value
                }
            var startNavigationAngularSpeed: Float = ProfileManager.getPutFloat(ANGULAR_SPEED_KEY, 0.5f)
                set(value) {
                    ProfileManager.putFloat(ANGULAR_SPEED_KEY, value)
                    field = value
                }
            var startNavigationTimeoutSec: Int = ProfileManager.getPutInt(TIMEOUT_SEC_KEY, 60)
                set(value) {
                    ProfileManager.putInt(TIMEOUT_SEC_KEY, value)
                    field = value
                }
        }
    }
}
