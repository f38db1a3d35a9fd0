/*
 * Draws the popup that asks whether to cancel the guided move: a title, a question, the
 * destination name in a neon box, and No and Yes buttons. All content comes from the
 * ScenePopupView.AccompanyCancelMove passed in. The popup task sets a new view with each count,
 * which redraws the Yes label; for example, countSec 5 shows 네(5). A tap calls the view's onNo or
 * onYes, which the task turns into its NO or YES result.
 */
package com.alrolor.minibasic.data.scene.task.contents.accompany

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.alrolor.minibasic.data.scene.task.MiniText
import com.alrolor.minibasic.data.scene.task.NeonCompose
import com.alrolor.minibasic.data.scene.task.NeonRoundBox
import com.alrolor.minibasic.data.scene.task.NeonRoundTextBox
import com.alrolor.minibasic.data.scene.task.lp
import com.alrolor.minibasic.data.scene.task.lpToSp
import com.alrolor.minibasic.view.layer1_scene.ScenePopupBg
import com.alrolor.minibasic.view.layer1_scene.ScenePopupView

@Composable
fun AccompanyCancelMoveScenePopupScreen(scenePopupView: ScenePopupView.AccompanyCancelMove) {

    ScenePopupBg {
        // The dark gray panel is drawn without border arguments; the children below are placed by
        // lp coordinates inside it.
        NeonRoundBox(Modifier.lp(523, 323, 874, 433), NeonCompose.darkGrayColor, 32) {

            MiniText(
                text = "이동 취소",
                modifier = Modifier.lp(48, 48, 778, 60).wrapContentSize(Alignment.CenterStart),
                color = NeonCompose.whiteColor,
                fontSize = lpToSp(NeonCompose.smallFontSize),
            )
            MiniText(
                text = "아래의 장소로 안내를 취소할까요?",
                modifier = Modifier.lp(48, 132, 778, 48).wrapContentSize(Alignment.CenterStart),
                color = NeonCompose.whiteColor,
                fontSize = lpToSp(NeonCompose.smallestFontSize),
            )

            // destName is shown exactly as given, in the neon text color, so it stands apart from
            // the white question text.
            NeonRoundTextBox(
                modifier = Modifier.lp(48, 204, 778, 93),
                bgColor = NeonCompose.blackColor,
                roundSize = 24,
                text = scenePopupView.destName,
                textColor = NeonCompose.neonColor,
                fontSize = NeonCompose.fontSize36,
            )

            // No sits on the left with a gray border and fill, while Yes on the right uses the
            // neon fill. Yes is also the answer the task sends when the countdown ends.
            NeonRoundTextBox(
                modifier = Modifier.lp(48, 321, 381, 88).clickable { scenePopupView.onNo() },
                bgColor = NeonCompose.darkGrayColor,
                borderWidth = NeonCompose.roundLineWidth,
                borderColor = NeonCompose.lightGrayColor,
                roundSize = 24,
                text = "아니오",
                textColor = NeonCompose.whiteColor,
                fontSize = NeonCompose.fontSize36,
            )

            // countSec is the only changing value on this screen. onYes sends YES, the same result
            // the task sends when the count runs out with no tap.
            NeonRoundTextBox(
                modifier = Modifier.lp(445, 321, 381, 88).clickable { scenePopupView.onYes() },
                bgColor = NeonCompose.neonColor,
                roundSize = 24,
                text = "네(${scenePopupView.countSec})",
                textColor = NeonCompose.blackColor,
                fontSize = NeonCompose.fontSize36,
            )
        }
    }
}
