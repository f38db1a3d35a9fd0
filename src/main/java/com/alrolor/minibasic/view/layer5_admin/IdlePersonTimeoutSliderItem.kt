/*
 * Lets an admin set the idle-person timeout, from 0 to 300 seconds, with a slider that has its end
 * values labelled below it. Each drag step writes the rounded value into the shared state, and the
 * AdminView.Etc callback receives it only when the drag ends.
 */
package com.alrolor.minibasic.view.layer5_admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Slider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import kotlin.math.roundToInt

@Composable
fun LazyItemScope.IdlePersonTimeoutSliderItem(
  idlePersonTimeoutSec: MutableIntState,
  etcAdminView: AdminView.Etc,
) {
  val min = 0
  val max = 300
  val step = 10

  Box {
    // The slider position is seconds divided by 300, with min at 0, so 150 s sits at 0.5. The 29
    // steps give 31 stops, 10 s apart.
    Slider(
      value = (idlePersonTimeoutSec.intValue - min).toFloat() / max,
      onValueChange = {
        idlePersonTimeoutSec.intValue = min + (it * max).roundToInt()
      },
      steps = (max / step) - 1,
      onValueChangeFinished = {
        etcAdminView.onIdlePersonTimeoutSec.invoke(idlePersonTimeoutSec.intValue)
      },
    )
    // The range labels are laid over the bottom edge of the slider.
    Row(
      Modifier
        .fillMaxSize()
        .align(Alignment.BottomStart),
      horizontalArrangement = Arrangement.SpaceBetween,
      verticalAlignment = Alignment.Top,
    ) {
      AdminSmallText("$min")
      AdminSmallText("${min + max}")
    }
  }
}
