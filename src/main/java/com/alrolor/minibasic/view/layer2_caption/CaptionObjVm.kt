/*
 * Tracks which captions of a top bar are shown and draws them. The view model builds one caption
 * vm per CaptionObj.Caption entry. For each one it collects that caption's show flow from
 * CaptionObj and calls notifyView on every emission. notifyUpdateView stores a caption vm's view
 * in the slot at its caption's ordinal. CaptionObjScreen draws the bar only while CaptionObj's
 * isShow flow is true. CaptionScreen walks the slots in ordinal order and draws a screen for each
 * non-null view.
 */
package com.alrolor.minibasic.view.layer2_caption

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alrolor.minibasic.data.CaptionObj
import com.alrolor.minibasic.data.scene.task.MiniCompose
import com.alrolor.minibasic.data.scene.task.lp
import kotlinx.coroutines.launch

/**
 * Holds one caption view per CaptionObj.Caption, in the enum's order.
 */
class CaptionObjVm : ViewModel() {
    // Declared before the caption vms, whose collectors push views into it as they start.
    val captionViewMsArr: Array<MutableState<CaptionView?>> =
        Array(CaptionObj.Caption.entries.size) { mutableStateOf(null) }

    /**
     * The when is an expression over the enum with no else, so a new Caption entry must be mapped
     * here before this compiles. Each vm receives this view model so it can call notifyUpdateView.
     */
    private val captionVmList: List<CaptionVm> = CaptionObj.Caption.entries.map {
        when (it) {
            CaptionObj.Caption.BACK -> BackCaptionVm(it, this)
            CaptionObj.Caption.HOME -> HomeCaptionVm(it, this)
            CaptionObj.Caption.LOGO -> LogoCaptionVm(it, this)
            CaptionObj.Caption.OPERATION -> OperationCaptionVm(it, this)
            CaptionObj.Caption.ADMIN -> AdminCaptionVm(it, this)
            CaptionObj.Caption.CLOCK -> ClockCaptionVm(it, this)
            CaptionObj.Caption.BATTERY -> BatteryCaptionVm(it, this)
        }
    }

    init {
        // Which captions show follows CaptionObj.
        captionVmList.forEach { captionVm ->
            viewModelScope.launch {
                // Indexing by ordinal relies on the flow array having one entry per Caption in
                // enum order.
                CaptionObj.isShowCaptionListSfArr[captionVm.caption.ordinal].collect { captionVm.notifyView() }
            }
        }
    }

    fun notifyUpdateView(captionVm: CaptionVm, captionView: CaptionView) {
        // Writing the MutableState recomposes any CaptionScreen that reads this slot. For example,
        // the CLOCK vm replaces only slot CLOCK.ordinal.
        captionViewMsArr[captionVm.caption.ordinal].value = captionView
    }
}

@Composable
fun CaptionObjScreen(contents: @Composable () -> Unit) {
    // The whole bar hides while CaptionObj.isShow is off.
    if (!CaptionObj.isShowSf.collectAsState().value) return

    // Places the bar at the origin, bg_width wide and 96 high, using lp.
    Box(modifier = Modifier
        .lp(0, 0, MiniCompose.bg_width, 96)
    ) {
        Box(modifier = Modifier
            .fillMaxSize()
            .background(color = MiniCompose.bgColor)) {
            contents()
        }
    }
}

@Composable
fun CaptionScreen(captionViewMsArr: Array<MutableState<CaptionView?>>) {
    // Draws captions in enum order.
    captionViewMsArr.forEach { captionViewMs ->
        when (val captionView = captionViewMs.value) {
            // A slot that no vm has filled yet draws nothing.
            null -> {}

            is CaptionView.Home -> HomeCaptionScreen(captionView = captionView)
            is CaptionView.Back -> BackCaptionScreen(captionView = captionView)

            is CaptionView.Logo -> LogoCaptionScreen(captionView = captionView)
            is CaptionView.Operation -> OperationCaptionScreen(operationView = captionView)
            is CaptionView.Admin -> AdminCaptionScreen(captionView = captionView)

            is CaptionView.Clock -> ClockCaptionScreen(captionView = captionView)
            is CaptionView.Battery -> BatteryCaptionScreen(captionView = captionView)

            else -> {}
        }
    }
}
