package com.alrolor.minibasic.data.scene.task.contents.accompany

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp

import com.alrolor.minibasic.R
import com.alrolor.minibasic.data.scene.task.MiniBlackBg
import com.alrolor.minibasic.data.scene.task.MiniCompose
import com.alrolor.minibasic.data.scene.task.MiniImage
import com.alrolor.minibasic.data.scene.task.MiniText
import com.alrolor.minibasic.data.scene.task.NeonCompose
import com.alrolor.minibasic.data.scene.task.NeonRoundTextBox
import com.alrolor.minibasic.data.scene.task.lp
import com.alrolor.minibasic.data.scene.task.lpToSp
import com.alrolor.minibasic.data.scene.task.lpWToDpW
import com.alrolor.minibasic.view.layer1_scene.SceneView

import kotlin.math.abs

@Composable
fun AccompanyPlaceListSceneScreen(sceneView: SceneView.AccompanyPlaceList){
    MiniBlackBg {
        //제목
        MiniText(
            title = "로봇과 동행하실 장소를 선택하세요",
            modifier = Modifier.lp(483, 144,954, 80)
                .wrapContentSize(),
            fontColor = NeonCompose.whiteColor,
            fontSize = NeonCompose.mediumFontSize.lpToSp()
        )

        //지점이름 버튼
        val pageTotalCnt = 1+((sceneView.placeList.size-1)/12)
        var offset by remember { mutableFloatStateOf(0f) }
        Box(modifier = Modifier.lp(64, 248,1792, 708)
            .pointerInput(Unit) {
                // offset is reset at every drag start, so each swipe is judged on its own
                // movement.
                detectDragGestures(
                    onDragStart = { offset = 0f }, onDragEnd = {
                        if (offset > 100f) {
                            // A rightward swipe of more than 100 moves back one page, and a
                            // leftward one moves forward.
                            sceneView.onDragEnd(-1)
                        } else if (offset < -100f) {
                            sceneView.onDragEnd(1)
                        }
                    }, onDrag = { change, dragAmount ->
                        change.consume()
                        val (x, y) = dragAmount
                        if (abs(x) > abs(y)) {
                            // Only mostly horizontal movement counts toward the swipe distance.
                            offset += x
                        }
                    }
                )
            },
            contentAlignment = Alignment.TopStart
        ){
            // Each page holds 12 places, so page 2 starts at place index 24.
            var index = sceneView.page * 12
            // Four rows of three columns give the 12 cells per page.
            for(i in 0..3) {
                for (j in 0..2) {
                    val cur = i * 3 + j
                    // The index bound stops drawing on a partly filled last page; 14 places leave
                    // 2 boxes on page 1.
                    if (cur <= 12 && index < sceneView.placeList.size) {
                        // capture the current index; the loop variable keeps changing
                        val selIndex = index
                        // Cell position example: j = 2, i = 1 gives x = 1162, y = 213 inside the
                        // box.
                        NeonRoundTextBox(
                            modifier = Modifier.lp(194 + (j * 484), 48 + (i * 165), 436, 117)
                                .clickable {
                                    sceneView.onPlace(
                                        selectIndex = selIndex,
                                        pageIndex = sceneView.page
                                    )
                                },
                            backgroundColor = NeonCompose.blackColor,
                            boardWidthDp = NeonCompose.roundLineWidth,
                            boardColor = NeonCompose.neonColor,
                            cornerRadius = 32,
                            fontText = sceneView.placeList[index].name,
                            fontSize = NeonCompose.fontSize36,
                            fontColor = NeonCompose.whiteColor
                        )
                    }
                    // index advances for every grid cell, drawn or not, so it stays in step with
                    // page * 12 plus the cell number.
                    index++
                }
            }
        }

        //인디케이터
        LazyRow(
            modifier = Modifier.lp(228, 976,1464, 56)
                .border(MiniCompose.debugBorder),
            horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // pageTotalCnt rounds up: 13 places give 2 dots, 12 give 1, and an empty list still
            // gives 1.
            for (it in 0 until pageTotalCnt) {
                item {
                    MiniImage(
                        resId = if (it == sceneView.page) R.drawable.scene_accompany_place_list_cur_page_btn
                                            else R.drawable.scene_accompany_place_list_page_btn,
                        modifier = Modifier.size(16.lpWToDpW(), 16.lpWToDpW())
                            .border(MiniCompose.debugBorder)
                            .clickable {
                                // The dot's position is the page number passed on.
                                sceneView.onIndicator(it)
                            }
                    )
                }
            }
        }
    }

}
