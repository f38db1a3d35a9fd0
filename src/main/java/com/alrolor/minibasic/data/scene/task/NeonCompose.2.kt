package com.alrolor.minibasic.data.scene.task

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * Sizes arrive as Int layout units and are converted with lpWToDpW, so roundSize scales with width
 * like the rest of the layout.
 */
@Composable
fun NeonRoundBox(modifier: Modifier,bgColor:Color,roundSize:Int,contents:@Composable ()->Unit){
    Box(
        modifier = modifier.background(
            color = bgColor,
            shape = RoundedCornerShape(lpWToDpW(roundSize))
        )
    )
    {
        contents()
    }

}

@Composable
fun NeonRoundBox(modifier: Modifier,bgColor:Color,borderWidth:Int, borderColor:Color, roundSize:Int, contents:@Composable ()->Unit){
    // Background is applied before border so the border draws on top of the fill; both use the
    // same rounded shape so the border follows the filled corners.
    Box(
        modifier = modifier.background(
            color = bgColor,
            shape = RoundedCornerShape(lpWToDpW(roundSize))
        ).border(
            width = lpWToDpW(borderWidth),
            color = borderColor,
            shape = RoundedCornerShape(lpWToDpW(roundSize)) // 같은 형태(RoundedCornerShape)를 넣어주는 것을 권장
        )
    )
    {
        contents()
    }

}

/**
 * fontSize goes through lpToSp, not lpWToDpW, because text size needs sp.
 */
@Composable
fun NeonRoundTextBox(modifier: Modifier,bgColor:Color,roundSize:Int,text:String,textColor:Color,fontSize:Int){
    NeonRoundBox(modifier,bgColor,roundSize){
        // fillMaxSize then wrapContentSize centers the text inside the whole box rather than
        // pinning it to the top-left corner.
        MiniText(
            text = text,
            modifier = Modifier.fillMaxSize().wrapContentSize(),
            fontSize = lpToSp(fontSize),
            color = textColor,
            )
    }
}

@Composable
fun NeonRoundTextBox(modifier: Modifier,bgColor:Color,borderWidth:Int, borderColor:Color, roundSize:Int,text:String,textColor:Color,fontSize:Int){
    NeonRoundBox(modifier,bgColor,borderWidth,borderColor,roundSize){
        MiniText(
            text = text,
            modifier = Modifier.fillMaxSize().wrapContentSize(),
            fontSize = lpToSp(fontSize),
            color =  textColor,
        )
    }
}
