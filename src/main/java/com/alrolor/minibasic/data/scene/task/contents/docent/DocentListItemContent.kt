/*
 * Draws one docent row as a fixed-size rounded dark box whose click runs DocentItemClickAction for
 * this row's index. The row compares its index with sceneView.selDocentIndex to pick one of two
 * variants: a highlighted one (neon border, neon-tinted icon and name) or a plain one (untinted
 * icon, white name). Both variants share one layout: a 112x96 icon cell on the left, with the name
 * filling the rest of the row.
 */
package com.alrolor.minibasic.data.scene.task.contents.docent

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter

import com.alrolor.minibasic.R
import com.alrolor.minibasic.data.contents.DocentContents
import com.alrolor.minibasic.data.scene.task.MiniImage
import com.alrolor.minibasic.data.scene.task.MiniText
import com.alrolor.minibasic.data.scene.task.NeonCompose
import com.alrolor.minibasic.data.scene.task.lpSize
import com.alrolor.minibasic.data.scene.task.lpToSp
import com.alrolor.minibasic.data.scene.task.lpWToDpW
import com.alrolor.minibasic.view.layer1_scene.SceneView

/**
 * One row of the docent list, invoked with the LazyItemScope of its lazy-list item. It captures
 * its index so clicks and selection state refer to this position.
 */
internal class DocentListItemContent(
    private val sceneView: SceneView.DocentList,
    private val index:Int,
    private val docent: DocentContents.Docent
) {

    /**
     * Builds the whole row. The selected-or-plain choice is made from selDocentIndex as it reads
     * during this composition.
     */
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // The outer box fixes the 516x96 row size, background and rounded shape for both variants.
        // The click handler is set up with this row's index, so a tap refers to this position in
        // the list.
        Box(modifier = Modifier
            .lpSize(516,96)
            .background(NeonCompose.darkDarkGrayColor, RoundedCornerShape(lpWToDpW(16)))
            .clickable(onClick = DocentItemClickAction(sceneView, index))
        ) {
            // Only the single row whose index equals selDocentIndex takes the highlighted branch;
            // every other row, including all rows when no index matches, takes the plain branch.
            when(index == sceneView.selDocentIndex) {
                true -> {
                    // Selected item: outlined and tinted with the highlight color
                    NeonCompose.neonColor.let { color ->
                        val borderWidth = lpWToDpW(4)
                        // Uses the same 16 corner size as the outer background, so the outline
                        // follows the background's rounding.
                        val cornerSize = lpWToDpW(16)
                        // The border sits on an inner box that fills the row, so it is drawn over
                        // the row's own bounds rather than enlarging it.
                        Box(modifier = Modifier
                            .fillMaxSize()
                            .border(BorderStroke(borderWidth, color), RoundedCornerShape(cornerSize))

                        ) {
                            Row(
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top) {
                                // wrapContentSize() after the cell size lets the 36x44 icon keep
                                // its own size and centers it within the 112x96 cell, instead of
                                // stretching it to fill the cell.
                                Box(
                                    modifier = Modifier
                                        .lpSize(112,96)
                                        .wrapContentSize()
                                ) {
                                    // Tinting with the same color as the border and the text makes
                                    // all three parts of the selected row match.
                                    MiniImage(
                                        R.drawable.scene_docent_list_docent_icon,
                                        Modifier.lpSize(36,44),
                                        colorFilter = ColorFilter.tint(color)
                                    )
                                }
                                // This box takes whatever width is left after the 112-wide icon
                                // cell.
                                Box(modifier = Modifier.fillMaxSize()) {

                                    // fillMaxSize followed by wrapContentSize(CenterStart) keeps
                                    // the text at its natural size, vertically centered and
                                    // aligned to the start edge of the remaining space.
                                    MiniText(
                                        text = docent.name,
                                        modifier = Modifier
                                            .fillMaxSize()
                                            .wrapContentSize(Alignment.CenterStart),
                                        color = color,
                                        fontSize = lpToSp(NeonCompose.fontSize28)
                                    )
                                }
                            }
                        }
                    }
                }
                else ->{

                    // Same layout as the selected branch, but without the border box and without a
                    // tint.
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top) {
                        Box(
                            modifier = Modifier
                                .lpSize(112,96)
                                .wrapContentSize()
                        ) {
                            MiniImage(
                                R.drawable.scene_docent_list_docent_icon,
                                Modifier.lpSize(36,44)
                            )
                        }
                        Box(modifier = Modifier.fillMaxSize()) {

                            // The plain variant shows the name in white at the same font size as
                            // the selected variant, so only color and outline change when a row is
                            // selected.
                            MiniText(
                                text = docent.name,
                                modifier = Modifier
                                    .fillMaxSize()
                                    .wrapContentSize(Alignment.CenterStart),
                                color = NeonCompose.whiteColor,
                                fontSize = lpToSp(NeonCompose.fontSize28)
                            )
                        }
                    }
                }
            }
        }
    }

}
