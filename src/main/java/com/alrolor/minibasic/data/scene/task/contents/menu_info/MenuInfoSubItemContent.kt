/*
 * Renders one sub-item row of a menu-info list as a fixed 416 by 56 area: a thin bordered step
 * line on the left, then a tap area that passes menuIndex and subIndex to MenuInfoSubItemClick.
 * The row gets a rounded highlight box when both indexes match sceneView's index and subIndex. The
 * name text is styled from its slash-separated segments.
 */
package com.alrolor.minibasic.data.scene.task.contents.menu_info

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp

import com.alrolor.minibasic.data.contents.MenuInfoContents
import com.alrolor.minibasic.data.scene.task.NeonCompose
import com.alrolor.minibasic.data.scene.task.NeonRoundBox
import com.alrolor.minibasic.data.scene.task.lp
import com.alrolor.minibasic.data.scene.task.lpToSp
import com.alrolor.minibasic.data.scene.task.MiniText
import com.alrolor.minibasic.view.layer1_scene.SceneView

class MenuInfoSubItemContent(private val subIndex: Int,
                              private val menuInfo: MenuInfoContents.MenuInfo,
                              private val sceneView: SceneView.MenuInfoList,
                              private val menuIndex: Int,
                              private val subMenuInfo: MenuInfoContents.SubMenuInfo) {

    @Composable
    fun invoke(item: LazyItemScope) {
        // The step line below starts 8 down on the first row. Its height is 40 when the menu has
        // at most one sub-item, 48 on the last row and 56 otherwise, so with three sub-items,
        // subIndex 2 gets 48.
        Box(modifier = Modifier.lp(0, 0, 416, 56)) {

            //스텝 그리기
            //상태에 따라 길이 변경
            Box(modifier = Modifier.lp(14, if(subIndex == 0) 8 else 0, 2,
                if(menuInfo.subMenuInfoArr.size <= 1) 40 else if(subIndex == menuInfo.subMenuInfoArr.size - 1) 48 else 56)
                .border(1.dp, NeonCompose.darkWhiteColor)){

            }
            // The tap area starts at x 28, to the right of the step line, and passes both indexes
            // to MenuInfoSubItemClick.
            Box(modifier = Modifier.lp(28, 0, 388, 56)
                .clickable(onClick = MenuInfoSubItemClick(sceneView, menuIndex, subIndex))){
                if(menuIndex == sceneView.index && subIndex == sceneView.subIndex){
                    // This is drawn before the text, so Box stacks the name on top of the
                    // highlight.
                    NeonRoundBox(modifier = Modifier.lp(0,0,388, 56),
                            bgColor = NeonCompose.lightLightGrayColor,
                            roundSize = 16,
                            contents = {

                            })
                }

                //이름 그리기
                val str = subMenuInfo.name.split("/")
                // The segments are joined without the slash. A segment starting with "h" loses
                // that letter and turns yellow, so "ab/hcd" shows "ab" followed by a yellow "cd".
                val colorStr = buildAnnotatedString {

                    for(s in str){
                        if(s.startsWith("h")){
                            withStyle(style = SpanStyle(color = NeonCompose.yellowColor)) {
                                append(s.drop(1))
                            }
                        }else{
                            append(s)
                        }
                    }
                }

                // The text sits 24 in from the tap area's left edge, and CenterStart keeps it
                // left-aligned and vertically centred in the 56-high row.
                MiniText(text = colorStr, 
                    modifier = Modifier.lp(24, 0, 388, 56)
                        .wrapContentSize(Alignment.CenterStart)
                        .wrapContentSize(),
                    color = NeonCompose.whiteColor,  fontSize = NeonCompose.fontSize24.lpToSp(), )

            }
        }
    }
}
