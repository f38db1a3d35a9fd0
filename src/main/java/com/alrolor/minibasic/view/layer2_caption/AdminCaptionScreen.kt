/*
 * Draws the admin caption button while the caption view is shown; a tap sets isShow to true on the
 * AdminObjVm instance.
 */
package com.alrolor.minibasic.view.layer2_caption

import androidx.compose.foundation.clickable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel

import com.alrolor.minibasic.R
import com.alrolor.minibasic.data.scene.task.MiniImage
import com.alrolor.minibasic.data.scene.task.lp
import com.alrolor.minibasic.view.layer5_admin.AdminObjVm

@Composable
fun AdminCaptionScreen(captionView: CaptionView.Admin) {
    // viewModel returns the instance held by the nearest ViewModelStoreOwner, so other callers
    // under that owner see the flag set here.
    val vm = viewModel<AdminObjVm>()
    
    if (captionView.isShow) {
        MiniImage(
            R.drawable.caption_admin_btn,
            Modifier.lp(1475, 0, 96, 96).clickable {
                vm.isShow = true
            },
        )
    }
}
