/*
 * When invoked, sends the linear speed state's current value to the robot admin view's
 * onLinearSpeed.
 */
package com.alrolor.minibasic.view.layer5_admin

import androidx.compose.runtime.MutableFloatState

internal class LinearSpeedCommit(private val robotAdminView: AdminView.Robot, private val state: MutableFloatState) : () -> Unit {
    override fun invoke() = robotAdminView.onLinearSpeed(linearSpeedValue(state))
}
