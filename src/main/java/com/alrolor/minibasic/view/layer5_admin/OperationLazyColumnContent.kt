/*
 * Fills a lazy column for one admin operation view. The operation header always comes first.
 * Schedule-specific rows are added only when the view's mode is SCHEDULE.
 */
package com.alrolor.minibasic.view.layer5_admin

import androidx.compose.foundation.lazy.LazyListScope

import com.alrolor.minibasic.data.mode.ModeOperationObj

internal class OperationLazyColumnContent(private val adminView: AdminView.Operation) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item {
            operationHeader(adminView)
        }
        // Every other mode shows the header alone. Schedule mode appends its own header, then the
        // schedule items.
        if (adminView.modeOperation == ModeOperationObj.ModeOperation.SCHEDULE) {
            lazyColumn.item {
                scheduleHeader(adminView)
            }
            lazyColumn.item {
                with(OperationScreenItem(adminView)) { Content() }
            }
        }
    }
}
