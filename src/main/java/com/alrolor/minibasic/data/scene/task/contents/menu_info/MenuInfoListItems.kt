/*
 * Builds the lazy list rows, with one row per menu entry followed by one row per sub entry when
 * that entry's flag in subItemUnfold is set.
 */
package com.alrolor.minibasic.data.scene.task.contents.menu_info

import androidx.compose.foundation.lazy.LazyListScope

import com.alrolor.minibasic.view.layer1_scene.SceneView

class MenuInfoListItems(private val sceneView: SceneView.MenuInfoList) :
    (LazyListScope) -> Unit {
    override fun invoke(lazyScope: LazyListScope) {
        // subItemUnfold is read with the same index as menuInfoList, so it must have an entry for
        // each menu index.
        sceneView.menuInfoContents.menuInfoList.forEachIndexed { index, menuInfo ->
            with(lazyScope) {
                item { with(MenuInfoItemContent(sceneView, index, menuInfo)) { Item() } }
                // Sub items are only listed while their parent item is unfolded
                if (sceneView.subItemUnfold[index]) {
                    // Example: with three entries where only index 1 is unfolded and holds two
                    // subs, the rows are entry 0, entry 1, its two subs, then entry 2.
                    menuInfo.subMenuInfoArr.forEachIndexed { subIndex, subMenuInfo ->
                        item {
                            MenuInfoSubItemContent(
                                subIndex = subIndex,
                                menuInfo = menuInfo,
                                sceneView = sceneView,
                                menuIndex = index,
                                subMenuInfo = subMenuInfo
                            ).invoke(this)
                        }
                    }
                }
            }
        }
    }
}
