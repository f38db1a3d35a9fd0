/*
 * Builds a callback that sends the current seconds value from the shared state to the admin view.
 */
package com.alrolor.minibasic.view.layer5_admin

import androidx.compose.runtime.MutableIntState

internal fun DocentPauseTimeoutCallback(
    idleDocentPauseTimeoutSec: MutableIntState,
    etcAdminView: AdminView.Etc
) = {
    etcAdminView.onIdleDocentPauseTimeoutSec(idleDocentPauseTimeoutSec.intValue)
}
