/*
 * Runs a switchable panel of sub-views: DevelObjVm keeps an ordered list of DevelVm entries, a
 * selected index and two Compose states, one for the panel snapshot and one for the selected
 * entry's DevelView. Showing the panel or picking a tab rebuilds the snapshot and asks the
 * selected entry to notifyView, and notifyUpdateView lets only that entry's view into state.
 * DevelObjScreen draws tab buttons, a contents slot and a Setting button that hides the panel, all
 * through the snapshot's callbacks, and DevelScreen picks a screen by DevelView subtype.
 */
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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModel
import com.alrolor.minibasic.data.devel.DevelObj
import com.alrolor.minibasic.data.robot.FakeRobot
import com.alrolor.minibasic.data.robot.RobotObj

class DevelObjVm: ViewModel() {
    /**
     * Order of this list is the tab order; the names array is built in the same order, so a
     * button's index selects the entry at that position.
     */
    private val develVmList = mutableListOf<DevelVm>()
    private val generalDevelVm = GeneralDevelVm(DevelObj.generalDevel, this)
    private val miniRobotDevelVm = MiniRobotDevelVm(DevelObj.robotDevel, this)
    private val fakeRobotDevelVm = FakeRobotDevelVm(DevelObj.robotDevel, this)
    /**
     * -1 means nothing is selected; selDevelVm maps any out-of-range index to null.
     */
    private var selDevelIndex = -1
    private val develObjViewMs: MutableState<DevelObjView>
    private val develViewMs: MutableState<DevelView?>

    init {
        develVmList += generalDevelVm
        develVmList += miniRobotDevelVm
        // The list therefore holds two entries, or three when the robot is a FakeRobot.
        if (RobotObj.robot is FakeRobot) develVmList += fakeRobotDevelVm

        selDevelIndex = -1

        // The list must be filled before this build reads its names; isShow is read here before
        // its initializer runs, when its backing field is still false.
        develObjViewMs = mutableStateOf(buildDevelObjView())
        // Stays null until the selected entry reports a view through notifyUpdateView.
        develViewMs = mutableStateOf(null)
    }

    /**
     * Assigning rebuilds the snapshot so readers of getDevelObjView recompose, then prompts the
     * selected entry, if any, to report its view.
     */
    var isShow = false
        set(value) {
            field = value

            updateDevelObjView()

            selDevelVm?.notifyView()
        }


    /**
     * No range check here: an out-of-range index is stored and shown, but selDevelVm returns null,
     * so no entry is notified and the last content view stays.
     */
    private fun setSelDevelIndex(selDevelIndex: Int) {
        this.selDevelIndex = selDevelIndex

        updateDevelObjView()

        selDevelVm?.notifyView()
    }


    /**
     * Each call creates a new array and new lambdas, so the data class never equals the previous
     * snapshot and every assignment notifies readers.
     */
    private fun buildDevelObjView(): DevelObjView {
        val nameList = mutableListOf<String>()
        develVmList.forEach {
            nameList += it.name
        }

        return DevelObjView(
            isShow,
            { isShow = it },
            nameList.toTypedArray(),
            selDevelIndex,
            { setSelDevelIndex(it) }
        )
    }

    fun getDevelObjView() = develObjViewMs.value

    private fun updateDevelObjView() {
        develObjViewMs.value = buildDevelObjView()
    }


    /**
     * Compares with ==, so only the entry at the selected index passes.
     */
    fun isNotifyUpdateView(develVm: DevelVm): Boolean {
        return selDevelVm == develVm
    }

    /**
     * Views from unselected entries are dropped; switching tabs does not clear the state, so the
     * old view remains until the new entry reports one.
     */
    fun notifyUpdateView(develVm: DevelVm, develView: DevelView) {
        if (isNotifyUpdateView(develVm))
            develViewMs.value = develView
    }


    /**
     * Example: with two entries, index 1 returns the second entry and index 2 or -1 returns null.
     */
    private val selDevelVm: DevelVm?
        get() {
            if (selDevelIndex >= 0 &&
                selDevelIndex < develVmList.size)
                return develVmList[selDevelIndex]

            return null
        }


    fun getDevelView() = develViewMs.value
}

/**
 * Draws nothing while the snapshot is hidden, so contents are not composed then.
 */
@Composable
fun DevelObjScreen(
    develObjView : DevelObjView,
    contents: @Composable () -> Unit
) {
    if (!develObjView.isShow) return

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
                    // index passed to onSelDevelIndex is the button's position in that snapshot.
                    LazyRow {
                        itemsIndexed(
                            items = develObjView.develNameArr.toList(),
                            itemContent = { index, develName ->
                                Button(
                                    onClick = { develObjView.onSelDevelIndex(index) },
                                    content = { Text(text = develName) }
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
                    // Caller-supplied content, laid out below the tab row.
                    contents()
                }
            }

            // Develop Object setting  //////////////////////////////////////
            Box(modifier = Modifier.fillMaxWidth()) {
                // This box is drawn after the Column inside the same Box, so the Setting button
                // sits on top of the contents at the top-right corner and takes touches there
                // first. It closes the layer.
                Button(
                    onClick = { develObjView.onIsShow(false) },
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

/**
 * A null view, before any entry has reported, draws nothing.
 */
@Composable
fun DevelScreen(develView: DevelView?) { // General, MiniRobot or FakeRobot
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
