/*
 * Draws one horizontal row of four admin buttons for a LazyColumn item, each wired to a callback
 * held in the AdminView.ResourceUpdate passed in. The row reads the update object directly, so its
 * enabled state follows whatever isUpdate value that object carries. Content is declared on
 * LazyItemScope, so callers invoke it inside an item block with with(...).
 */
package com.alrolor.minibasic.view.layer5_admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color

/**
 * update supplies the four click handlers and the isUpdate flag; the class keeps no state of its
 * own.
 */
class ResourceUpdateButtons (private val update:AdminView.ResourceUpdate){
    @Composable
    fun LazyItemScope.Content() {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // All four buttons use the same !update.isUpdate test, so while isUpdate is true every
            // button is disabled, including the exit button, and each shows a gray container.
            Button(
                onClick = update.onUpdateAll,
                enabled = !update.isUpdate,
                colors = ButtonDefaults
                    .buttonColors(disabledContainerColor = Color.Gray),
            ) {
                Text(text = "업데이트 시작")
            }

            Button(
                onClick = update.onUpdateRoot,
                enabled = !update.isUpdate,
                colors = ButtonDefaults
                    .buttonColors(disabledContainerColor = Color.Gray),
            ) {

                Text(text = "업데이트 정보(Root)")
            }

            Button(
                onClick = update.onDeleteAll,
                enabled = !update.isUpdate,
                colors = ButtonDefaults
                    .buttonColors(disabledContainerColor = Color.Gray),
            ) {
                Text(text = "모두삭제")
            }

            Button(
                onClick = update.onExit,
                enabled = !update.isUpdate,
                colors = ButtonDefaults
                    .buttonColors(disabledContainerColor = Color.Gray),
            ) {
                Text(text = "나가기")
            }

        }
    }
}
