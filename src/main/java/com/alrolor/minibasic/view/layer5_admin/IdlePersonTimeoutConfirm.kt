/*
 * Hands the timeout, in seconds, held in the shared Compose int state to the Etc admin view's
 * handler each time it is invoked.
 */
package com.alrolor.minibasic.view.layer5_admin

import androidx.compose.runtime.MutableIntState

class IdlePersonTimeoutConfirm(
    private val etcAdminView: AdminView.Etc,
    private val idlePersonTimeoutSec: MutableIntState
) : () -> Unit {
    override fun invoke() {
        etcAdminView.onIdlePersonTimeoutSec(idlePersonTimeoutSec.intValue)
    }
}
