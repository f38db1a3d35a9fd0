/*
 * Draws one row of the menu info list inside a lazy list, looking up its state from the shared
 * SceneView.MenuInfoList as it renders. A tap anywhere on the row goes to a
 * MenuInfoListSceneItemClick built from the scene and the row position. The row counts as selected
 * when its position equals sceneView.index. That one check sets the neon outline, the label colour
 * and, for rows with submenu entries, which fold or unfold image is shown. subItemUnfold is read
 * only for the selected row.
 */
package com.alrolor.minibasic.data.scene.task.contents.menu_info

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
import com.alrolor.minibasic.data.scene.task.MiniImage
import com.alrolor.minibasic.data.scene.task.MiniText
import com.alrolor.minibasic.data.scene.task.NeonCompose
import com.alrolor.minibasic.data.scene.task.NeonRoundBox
import com.alrolor.minibasic.data.scene.task.lp
import com.alrolor.minibasic.data.scene.task.lpToSp
import com.alrolor.minibasic.view.layer1_scene.SceneView

/**
 * Each instance is tied to one fixed row position i and its MenuInfo, so a separate instance is
 * needed for every row of the list.
 */
class MenuInfoItemContent(
    private val sceneView: SceneView.MenuInfoList,
    private val i: Int,
    private val info: MenuInfoContents.MenuInfo
) {
    @Composable
    fun LazyItemScope.Item() {

        // The clickable modifier is on the outer box, so the whole row receives the tap, not just
        // the label or the icon.
        Box(
            Modifier
                .lp(0, 0, 416, 88)
                .clickable(onClick = MenuInfoListSceneItemClick(sceneView, i))
        ) {


            Box(
                Modifier
                    .lp(0, 8, 416, 72)
            ) {

                // A row is selected by equality of i with sceneView.index, so at most one row is
                // outlined at any time.
                if (i == sceneView.index) {
                    // Only this overload gets a line width and the neon line colour; the
                    // unselected call below passes just the fill and 16.
                    NeonRoundBox(
                        Modifier.fillMaxSize(),
                        NeonCompose.darkDarkGrayColor,
                        NeonCompose.roundLineWidth,
                        NeonCompose.neonColor,
                        16
                    ) {}

                } else {
                    NeonRoundBox(
                        Modifier.fillMaxSize(),
                        NeonCompose.darkDarkGrayColor,
                        16
                    ) {}

                }


                // The label is read from menuInfoList at position i rather than from info, so both
                // must refer to the same entry.
                MiniText(
                    text = sceneView.menuInfoContents.menuInfoList[i].name,
                    Modifier
                        .lp(24, 0, 284, 72)
                        .wrapContentSize(Alignment.CenterStart),
                    if (i == sceneView.index) NeonCompose.neonColor else NeonCompose.whiteColor,
                    lpToSp(NeonCompose.fontSize28),
                )

                // A row with an empty subMenuInfoArr shows no icon at all.
                if (info.subMenuInfoArr.isNotEmpty()) {
                    // subItemUnfold is indexed by sceneView.index, so only the selected row
                    // consults it. For example, if row 2 is selected and subItemUnfold[2] is true,
                    // row 2 shows the fold image.
                    if (i == sceneView.index) {
                        // if the submenu is open with unfolded shape
                        if (sceneView.subItemUnfold[sceneView.index]) {
                            MiniImage(
                                R.drawable.scene_menu_info_list_fold,
                                Modifier
                                    .lp(344, 12, 48, 48),
                            )

                        }
                        // if the current selected menu's submenu is closed
                        else {
                            MiniImage(
                                R.drawable.scene_menu_info_list_unfold,
                                Modifier
                                    .lp(344, 12, 48, 48),
                            )

                        }
                    }
                    // other case is always change to just the unfolded shape of the root menu
                    else {
                        MiniImage(
                            R.drawable.scene_menu_info_list_unfold,
                            Modifier
                                .lp(344, 12, 48, 48),
                        )

                    }
                }
            }
        }
    }
}
