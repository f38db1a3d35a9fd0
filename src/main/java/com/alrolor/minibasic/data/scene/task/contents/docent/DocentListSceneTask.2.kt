package com.alrolor.minibasic.data.scene.task.contents.docent

import androidx.compose.animation.animateColor
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter

import com.alrolor.minibasic.R
import com.alrolor.minibasic.data.scene.task.MiniCompose
import com.alrolor.minibasic.data.scene.task.MiniBlackBg
import com.alrolor.minibasic.data.scene.task.MiniImage
import com.alrolor.minibasic.data.scene.task.MiniText
import com.alrolor.minibasic.data.scene.task.NeonCompose
import com.alrolor.minibasic.data.scene.task.lp
import com.alrolor.minibasic.data.scene.task.lpHToDpH
import com.alrolor.minibasic.data.scene.task.lpToSp
import com.alrolor.minibasic.data.scene.task.lpWToDpW
import com.alrolor.minibasic.view.layer1_scene.SceneView

@Composable
fun DocentListSceneScreen(sceneView: SceneView.DocentList) {

    val infiniteTransition = rememberInfiniteTransition(label = "")

    // Pulses the cyan tint between full alpha and 0x7F, about 50%, over 1000 ms, reversing each
    // cycle. It is shared by every confirm image in the route list so they blink in step.
    val animatedColor by infiniteTransition.animateColor(
        initialValue = Color(0xFF00D8FF),
        targetValue = Color(0x7F00D8FF),
        animationSpec = infiniteRepeatable(
            animation = tween(1000),
            repeatMode = RepeatMode.Reverse
        ),
        label = ""
    )

    MiniBlackBg {
        MiniText(
            text = "하나를 선택해 주세요",
            modifier = Modifier
                .lp(64, 144, 580, 60)
                .wrapContentSize(alignment = Alignment.CenterStart),
            color = NeonCompose.whiteColor,
            fontSize = lpToSp(NeonCompose.fontSize48)
        )

        // Both panels are 580 wide with 32 horizontal padding on each side, which leaves 516 for
        // the rows. This is why every row uses a width of 516.
        LazyColumn(
            modifier = Modifier
                .lp(64, 228, 580, 804)
                .background(Color(0xFF2A2E35), RoundedCornerShape(lpWToDpW(24)))
                .padding(horizontal = lpWToDpW(32), vertical = lpWToDpW(32)),
            verticalArrangement = Arrangement.spacedBy(lpHToDpH(16))
        ) {
            // Rows are read by index from listListContent1 and only Text entries show their
            // string; any other entry type still renders a blank 52-high row, so row count and
            // spacing are kept.
            items(sceneView.listListContent1.size) { idx1 ->
                sceneView.listListContent1[idx1].let { temp ->
                    when (temp) {
                        is SceneView.DocentList.ListContent.Text -> {
                            MiniText(
                                text = temp.str,
                                modifier = Modifier
                                    .lp(0, 0, 516, 52)
                                    .wrapContentSize(alignment = Alignment.CenterStart),
                                color = NeonCompose.whiteColor,
                                fontSize = lpToSp(NeonCompose.fontSize32)
                            )
                        }

                        else -> {
                            MiniText(
                                text = "",
                                modifier = Modifier
                                    .lp(0, 0, 516, 52)
                                    .wrapContentSize(alignment = Alignment.CenterStart),
                                color = NeonCompose.whiteColor,
                                fontSize = lpToSp(NeonCompose.fontSize32)
                            )
                        }
                    }
                }
            }
        }

        // Uses a literal size of 48 where the left heading uses NeonCompose.fontSize48, so the two
        // can drift apart if that constant changes.
        MiniText(
            text = "이렇게 이동할게요",
            modifier = Modifier
                .lp(676, 144, 580, 60)
                .wrapContentSize(alignment = Alignment.CenterStart),
            color = NeonCompose.whiteColor,
            fontSize = lpToSp(48)
        )

        LazyColumn(
            modifier = Modifier
                .lp(676, 228, 580, 804)
                .background(Color(0xFF2A2E35), RoundedCornerShape(lpWToDpW(24)))
                .padding(horizontal = lpWToDpW(32), vertical = lpWToDpW(32))
        ) {
            // Unlike the left list, this column has no spacedBy, and unmatched entry types render
            // nothing, so rows stack directly against each other.
            items(sceneView.listListContent2.size) { idx2 ->
                sceneView.listListContent2[idx2].let { temp ->
                    when (temp) {
                        is SceneView.DocentList.ListContent.Image -> {

                            // Image entries are matched on exact strings. With isInitStart true
                            // only "confirm" and "curve" draw; otherwise only "confirm1" through
                            // "confirm3" and "curve1"/"curve2" draw. Any other string renders
                            // nothing but still occupies a list slot.
                            if (sceneView.isInitStart) {
                                if (temp.str == "confirm") {
                                    MiniImage(
                                        R.drawable.scene_docent_list_confirm,
                                        Modifier.lp(0, 0, 516, 578),
                                        colorFilter = ColorFilter.tint(animatedColor)
                                    )
                                } else if (temp.str == "curve") {
                                    MiniImage(
                                        R.drawable.scene_docent_list_curve,
                                        Modifier.lp(0, 0, 516, 578)
                                    )
                                }
                            } else {
                                if (temp.str == "confirm1") {
                                    MiniImage(
                                        R.drawable.scene_docent_list_confirm,
                                        Modifier.lp(0, 0, 516, 578),
                                        colorFilter = ColorFilter.tint(animatedColor)
                                    )
                                } else if (temp.str == "curve1") {
                                    MiniImage(
                                        R.drawable.scene_docent_list_curve,
                                        Modifier.lp(0, 0, 516, 578)
                                    )
                                } else if (temp.str == "confirm2") {
                                    MiniImage(
                                        R.drawable.scene_docent_list_confirm,
                                        Modifier.lp(0, 0, 516, 578),
                                        colorFilter = ColorFilter.tint(animatedColor)
                                    )
                                } else if (temp.str == "curve2") {
                                    MiniImage(
                                        R.drawable.scene_docent_list_curve,
                                        Modifier.lp(0, 0, 516, 578)
                                    )
                                } else if (temp.str == "confirm3") {
                                    MiniImage(
                                        R.drawable.scene_docent_list_confirm,
                                        Modifier.lp(0, 0, 516, 578),
                                        colorFilter = ColorFilter.tint(animatedColor)
                                    )
                                }
                            }
                        }

                        is SceneView.DocentList.ListContent.Text -> {
                            if (sceneView.isInitStart) {
                                // The first-row layout, and every second row from it, gets the
                                // larger 52-high, size-36 style; the others get 44-high, size-28.
                                // Index 0 counts as even, so the list is expected to start with a
                                // heading row.
                                if (idx2 % 2 == 0) {
                                    MiniText(
                                        text = temp.str,
                                        modifier = Modifier
                                            .lp(0, 0, 516, 52)
                                            .wrapContentSize(alignment = Alignment.Center),
                                        color = NeonCompose.whiteColor,
                                        fontSize = lpToSp(NeonCompose.fontSize36)
                                    )
                                } else {
                                    MiniText(
                                        text = temp.str,
                                        modifier = Modifier
                                            .lp(0, 0, 516, 44)
                                            .wrapContentSize(alignment = Alignment.Center),
                                        color = NeonCompose.whiteColor,
                                        fontSize = lpToSp(NeonCompose.fontSize28)
                                    )
                                }
                            } else {
                                // With a nearest-first route the larger style repeats every third
                                // row, at indices 0, 3 and 6, so the list content must follow that
                                // three-row rhythm or headings will get the small style.
                                if (idx2 % 3 == 0) {
                                    MiniText(
                                        text = temp.str,
                                        modifier = Modifier
                                            .lp(0, 0, 516, 52)
                                            .wrapContentSize(alignment = Alignment.Center),
                                        color = NeonCompose.whiteColor,
                                        fontSize = lpToSp(NeonCompose.fontSize36)
                                    )
                                } else {
                                    MiniText(
                                        text = temp.str,
                                        modifier = Modifier
                                            .lp(0, 0, 516, 44)
                                            .wrapContentSize(alignment = Alignment.Center),
                                        color = NeonCompose.whiteColor,
                                        fontSize = lpToSp(NeonCompose.fontSize28)
                                    )
                                }
                            }
                        }

                        else -> {}
                    }
                }
            }
        }

        MiniText(
            text = "어디서부터 이동할까요?",
            modifier = Modifier
                .lp(1284, 144, 580, 60)
                .wrapContentSize(alignment = Alignment.CenterStart),
            color = NeonCompose.whiteColor,
            fontSize = lpToSp(48)
        )

        // Tapping either row writes isInitStart directly, and the image and text rows in the route
        // list switch their matching rules on the same flag. This row selects starting from the
        // initial position.
        Box(
            modifier = Modifier
                .lp(1284, 228, 576, 96)
                .clickable(onClick = {
                    sceneView.isInitStart = true
                }),
            contentAlignment = Alignment.TopStart
        ) {
            MiniImage(
                if (sceneView.isInitStart)
                    R.drawable.scene_docent_list_radio_sel
                else
                    R.drawable.scene_docent_list_radio,
                Modifier.lp(24, 24, 48, 48)
            )
            MiniText(
                text = "시작 위치부터",
                modifier = Modifier
                    .lp(106, 30, 300, 35)
                    .wrapContentSize(alignment = Alignment.CenterStart),
                color = NeonCompose.whiteColor,
                fontSize = lpToSp(28)
            )
        }

        // Selects the nearest-first route, the other value of the same flag; exactly one of the
        // two radio images is shown selected at a time.
        Box(
            modifier = Modifier
                .lp(1284, 324, 576, 96)
                .clickable(onClick = {
                    sceneView.isInitStart = false
                }),
            contentAlignment = Alignment.TopStart
        ) {
            MiniImage(
                if (!sceneView.isInitStart)
                    R.drawable.scene_docent_list_radio_sel
                else
                    R.drawable.scene_docent_list_radio,
                Modifier.lp(24, 24, 48, 48)
            )
            MiniText(
                text = "가장 가까운 곳 부터",
                modifier = Modifier
                    .lp(106, 30, 300, 35)
                    .wrapContentSize(alignment = Alignment.CenterStart),
                color = NeonCompose.whiteColor,
                fontSize = lpToSp(28)
            )
        }

        // Dimmed full-screen layer shown while the departure is pending
        if (sceneView.isStart) {
            // Drawn after the radio buttons, this layer sits above them, and its disabled
            // clickable takes their taps, so the start choice cannot be changed while isStart is
            // true. The start button is drawn later, above this layer, and stays tappable.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0x7F000000))
                    .clickable(enabled = false, onClick = {})
            )
        }

        // The second transition is created only while isStart is true, so the cancel hint's pulse
        // begins each time this block enters composition; the list tint keeps its own independent
        // pulse.
        if (sceneView.isStart) {

            val infiniteTransition2 = rememberInfiniteTransition(label = "")

            // Alternates the cancel hint between opaque white and about half-transparent white,
            // one second each way.
            val animatedColor2 by infiniteTransition2.animateColor(
                initialValue = Color(0xFFFFFFFF),
                targetValue = Color(0x7FFFFFFF),
                animationSpec = infiniteRepeatable(
                    animation = tween(1000),
                    repeatMode = RepeatMode.Reverse
                ),
                label = ""
            )

            MiniImage(
                R.drawable.scene_docent_list_cancel_btn,
                Modifier.lp(1452, 860, 24, 24),
                colorFilter = ColorFilter.tint(animatedColor2)
            )

            MiniText(
                text = "다시 누르면 이동 취소",
                modifier = Modifier
                    .lp(1476, 854, 225, 36)
                    .wrapContentSize(),
                color = animatedColor2,
                fontSize = lpToSp(24)
            )
        }

        // The start button is the second half of a two-tap flow: the first tap only sets isStart,
        // which shows the overlay and countdown label; a tap while isStart is already true resets
        // startCount to 3 and calls callPrev. When callPrev is null the second tap still resets
        // the count but does nothing else.
        Box(
            modifier = Modifier
                .lp(1284, 900, 576, 132)
                .background(Color(0xFF00D8FF), RoundedCornerShape(lpWToDpW(32)))
                .clickable(onClick = {
                    if (sceneView.isStart) {
                        sceneView.startCount = 3
                        // The safe call skips the invocation when callPrev is null, so this line
                        // cannot throw even if no previous-scene callback is set.
                        sceneView.callPrev?.invoke()
                    } else {
                        sceneView.isStart = true
                    }
                }),
            contentAlignment = Alignment.TopStart
        ) {
            // The count is only shown once isStart is true; before the first tap the label is
            // plain text.
            val text = if (sceneView.isStart) {
                "출발 (${sceneView.startCount})"
            } else {
                "출발"
            }
            MiniText(
                text = text,
                modifier = Modifier
                    .fillMaxSize()
                    .wrapContentSize(),
                color = MiniCompose.bgColor,
                fontSize = lpToSp(NeonCompose.fontSize48)
            )
        }
    }
}
