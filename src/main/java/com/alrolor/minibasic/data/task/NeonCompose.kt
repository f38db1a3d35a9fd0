/*
 * Draws filled rounded boxes, with or without a border, and boxes that show a line of centered
 * text. Int sizes for corners and border go through lpWToDpW, and font sizes through lpToSp,
 * before reaching Compose. Each text variant fills the matching box overload with a MiniText.
 */
package com.alrolor.minibasic.data.task

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Composable
fun NeonRoundBox(modifier : Modifier, bgColor : Color, roundSize : Int, contents : @Composable () -> Unit) {
    Box(
        modifier = modifier
            .background(bgColor, RoundedCornerShape(lpWToDpW(roundSize))),
        contentAlignment = Alignment.TopStart
    ) {
        // Contents are laid out from the top-start corner unless they align themselves.
        contents()
    }
}

@Composable
fun NeonRoundBox(modifier : Modifier, bgColor : Color, borderWidth : Int, borderColor: Color, roundSize : Int, contents : @Composable () -> Unit) {
    // The same corner radius goes to both background and border so the stroke follows the fill's
    // outline, and border comes later in the chain so it is drawn over the fill.
    Box(
        modifier = modifier
            .background(bgColor, RoundedCornerShape(lpWToDpW(roundSize)))
            .border(lpWToDpW(borderWidth), borderColor, RoundedCornerShape(lpWToDpW(roundSize))),
        contentAlignment = Alignment.TopStart
    ) {
        contents()
    }
}

@Composable
fun NeonRoundTextBox(modifier : Modifier, bgColor : Color, roundSize : Int, text : String, textColor: Color, fontSize : Int) {
    NeonRoundBox(modifier, bgColor, roundSize) {
        // fillMaxSize followed by wrapContentSize centers the text within the whole box,
        // overriding the box's top-start alignment.
        MiniText(text = text, modifier = Modifier.fillMaxSize().wrapContentSize(), color = textColor, fontSize = lpToSp(fontSize))
    }
}

@Composable
fun NeonRoundTextBox(modifier : Modifier, bgColor : Color, borderWidth : Int, borderColor: Color, roundSize : Int, text : String, textColor: Color, fontSize : Int) {
    NeonRoundBox(modifier, bgColor, borderWidth, borderColor, roundSize) {
        MiniText(text = text, modifier = Modifier.fillMaxSize().wrapContentSize(), color = textColor, fontSize = lpToSp(fontSize))
    }
}
