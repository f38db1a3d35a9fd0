/*
 * Draws one row of the menu-info list as a lazy-list item: a clickable cell whose click handler is
 * a MenuInfoListItemClick built from the scene and the row position i. The row counts as selected
 * when i equals sceneView.index, and selection adds a neon border to the rounded box and turns the
 * name neon instead of white. Rows whose info has sub menus also show a fold or unfold image,
 * driven by the scene's subItemUnfold flags for the selected row.
 */
package com.alrolor.minibasic.data.task.mini.loop.contents.menu_info

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.alrolor.minibasic.R
import com.alrolor.minibasic.data.contents.MenuInfoContents
import com.alrolor.minibasic.data.task.MiniImage
import com.alrolor.minibasic.data.task.MiniText
import com.alrolor.minibasic.data.task.NeonCompose.Companion.darkDarkGrayColor
import com.alrolor.minibasic.data.task.NeonCompose.Companion.fontSize28
import com.alrolor.minibasic.data.task.NeonCompose.Companion.neonColor
import com.alrolor.minibasic.data.task.NeonCompose.Companion.roundLineWidth
import com.alrolor.minibasic.data.task.NeonCompose.Companion.whiteColor
import com.alrolor.minibasic.data.task.NeonRoundBox
import com.alrolor.minibasic.data.task.lp
import com.alrolor.minibasic.data.task.lpToSp
import com.alrolor.minibasic.view.layer1_scene.SceneView

@Composable
internal fun LazyItemScope.MenuInfoListItem(
    sceneView: SceneView.MenuInfoList,
    i: Int,
    info: MenuInfoContents.MenuInfo
) {
    // The click modifier sits on the outer box, so a tap anywhere in the row, not only on the
    // rounded box, reaches the handler.
    Box(
        Modifier.lp(0, 0, 416, 88)
            .clickable(onClick = MenuInfoListItemClick(sceneView, i))
    ) {
        Box(
            Modifier.lp(0, 8, 416, 72),
        ) {
            if (i == sceneView.index) {
                // Both branches draw the same background and corner size, and only the selected
                // one passes a border width and neon border color.
                NeonRoundBox(
                    Modifier
                        .fillMaxSize(),
                    bgColor = darkDarkGrayColor,
                    borderWidth = roundLineWidth,
                    borderColor = neonColor,
                    roundSize = 16
                ) {}
            } else {
                NeonRoundBox(
                    Modifier
                        .fillMaxSize(),
                    bgColor = darkDarkGrayColor,
                    roundSize = 16
                ) {}
            }
            // The name is read from menuInfoList by i rather than from info, so i must be a valid
            // index there or get throws IndexOutOfBoundsException.
            MiniText(
                text = sceneView.menuInfoContents.menuInfoList.get(i).name,
                Modifier.lp(24, 0, 284, 72).wrapContentSize(Alignment.CenterStart),
                color = if (i == sceneView.index) {
                    neonColor
                } else {
                    whiteColor
                },
                fontSize = fontSize28.lpToSp()
            )
            // Fold/unfold indicator, shown only for items that have sub menus
            if (info.subMenuInfoArr.isNotEmpty()) {
                // Unselected rows always show the unfold image, whatever their own subItemUnfold
                // entry holds.
                if (i == sceneView.index) {
                    // Indexing by sceneView.index is the same as indexing by i here, because this
                    // branch runs only when the two are equal.
                    if (sceneView.subItemUnfold[sceneView.index]) {
                        MiniImage(
                            resId = R.drawable.scene_menu_info_list_fold,
                            Modifier.lp(344, 12, 48, 48)
                        )
                    } else {
                        MiniImage(
                            resId = R.drawable.scene_menu_info_list_unfold,
                            Modifier.lp(344, 12, 48, 48)
                        )
                    }
                } else {
                    MiniImage(
                        resId = R.drawable.scene_menu_info_list_unfold,
                        Modifier.lp(344, 12, 48, 48)
                    )
                }
            }
        }
    }
}
