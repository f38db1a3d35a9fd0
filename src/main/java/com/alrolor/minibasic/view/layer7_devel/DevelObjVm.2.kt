package com.alrolor.minibasic.view.layer7_devel

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Button
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun DevelObjScreen(
    develObjView : DevelObjView,
    contents: @Composable () -> Unit
) {
    // The transparent surface lets whatever lies behind show through; only the inner light gray
    // Box paints a background, inset by 10 dp.
    Surface(modifier = Modifier.fillMaxSize(), color = Color.Transparent) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(10.dp)
                .background(Color.LightGray)
        ) {
            // Develop Object Top Layout
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(10.dp)
                    .border(BorderStroke(0.dp, Color.Red))
            ) {
                // Object Navigation Button
                Row {
                    // The list is copied with toList() so the row iterates a fixed snapshot; the
                    // index passed to setDevelWindow is the button's position in that snapshot.
                    LazyRow {
                        itemsIndexed(
                            items = develObjView.develObjBoardList.toList(),
                            itemContent = { index, develObjBoard ->
                                Button(
                                    onClick = { develRobot.setDevelWindow(index) },
                                    content = { Text(text = develObjBoard) }
                                )
                            }
                        )
                    }
                }

                // Develop Object Contents start
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(10.dp)
                        .border(BorderStroke(0.dp, Color.Red))
                ) {
                    // Caller-supplied content fills the area below the navigation row; it is
                    // placed inside a padded, bordered Box, so it never reaches the outer edges.
                    contents()
                }
            }

            // Develop Object setting  //////////////////////////////////////
            Box(modifier = Modifier.fillMaxWidth()) {
                // This box is drawn after the Column inside the same Box, so the Setting button
                // sits on top of the contents at the top-right corner and takes touches there
                // first.
                Button(
                    onClick = {
                        if(develObjView.modifier.value == null) {
                        }
                        else {
                        }
                    },
                    modifier = Modifier.align(Alignment.TopEnd),
                    content = {
                        Text(
                            text = "Setting",
                            fontSize = 12.sp
                        )
                    },
                )
            }
        }
    }
}

@Composable
fun DevelScreen(develView: DevelView?) { // General, MiniRobot or FakeRobot
    // A null develView matches no branch and falls to else, so nothing is drawn.
    when(develView) {
        is DevelView.General -> {
            GeneralDevelScreen(develView)
        }
        is DevelView.MiniRobot -> {
            MiniRobotDevelScreen(develView)
        }
        is DevelView.FakeRobot -> {
            FakeRobotDevelScreen(develView)
        }
        else -> {}
    }
}
