/*
 * Draws one page-indicator dot per entry of imageArr into a lazy list, as a function object that
 * can be passed where a LazyListScope content lambda is expected. The dot whose index equals
 * sceneView.imageIndex gets the current-page drawable, and each 16x16 dot passes sceneView and its
 * own index to MenuInfoImageDotClick on click.
 */
package com.alrolor.minibasic.data.scene.task.contents.menu_info

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.Modifier
import com.alrolor.minibasic.R
import com.alrolor.minibasic.data.scene.task.MiniCompose
import com.alrolor.minibasic.data.scene.task.MiniImage
import com.alrolor.minibasic.data.scene.task.lpSize
import com.alrolor.minibasic.view.layer1_scene.SceneView

internal class MenuInfoListImageItems(
        private val imageArr:List<String>,
        private val sceneView: SceneView.MenuInfoList
):(LazyListScope) -> Unit{
    override fun invoke(lazyRow: LazyListScope) = lazyRow.run{
        // Only the index is used, so the strings set just the dot count: a three-item list yields
        // dots 0, 1 and 2.
        imageArr.forEachIndexed { k, _ ->
            item {
                MiniImage(
                        if(k == sceneView.imageIndex) R.drawable.scene_accompany_place_list_cur_page_btn else R.drawable.scene_accompany_place_list_page_btn,
                        Modifier
                                .lpSize(16, 16)
                                .border(MiniCompose.debugBorder)
                                .clickable(onClick = MenuInfoImageDotClick(sceneView, k))
                )
            }
        }
    }
}
