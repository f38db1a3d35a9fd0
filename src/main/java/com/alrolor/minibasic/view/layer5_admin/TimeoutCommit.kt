/*
 * When invoked, sends the timeout state's current integer value to the robot admin view's
 * onTimeout.
 */
package com.alrolor.minibasic.view.layer5_admin

import androidx.compose.runtime.MutableIntState

internal class TimeoutCommit(private val robotAdminView: AdminView.Robot, private val state: MutableIntState) : () -> Unit {
    override fun invoke() = robotAdminView.onTimeout(timeoutValue(state))
}
