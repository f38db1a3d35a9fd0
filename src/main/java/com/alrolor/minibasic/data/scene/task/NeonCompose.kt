/*
 * Shared colour palette, font sizes and fixed placements for the neon-styled screens, plus
 * rounded-box composables that draw with them. Each layout helper passes four fixed numbers to lp,
 * so every screen puts its headings, icon and one, two or three bottom buttons at the same spots.
 * NeonRoundBox fills a rounded background and optionally adds a border of the same radius.
 * NeonRoundTextBox places centred MiniText inside such a box. Sizes and radii stay plain Ints and
 * are converted through lpWToDpW or lpToSp only when drawn.
 */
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

class NeonCompose {
    companion object {
        val whiteColor = Color(0xFFFFFFFF)
        val blackColor = MiniCompose.bgColor
        val neonColor = Color(0xFF00D8FF)
        val darkGrayColor = Color(0xFF2A2E35)
        val darkDarkGrayColor = Color(0xFF1A212F)
        val lightGrayColor = Color(0xFF434D60)
        val lightLightGrayColor = Color(0xFF586A8C)
        val darkWhiteColor = Color(0xFFB7BBC0)
        val redColor = Color(0xFFFF3B30)
        val yellowColor = Color(0xFFF2C94C)

        val mediumFontSize = 64
        val largeFontSize = 80
        val smallFontSize = 48
        val smallestFontSize = 32
        val fontSize48 = 48
        val fontSize36 = 36
        val fontSize32 = 32
        val fontSize64 = 64
        val fontSize56 = 56
        val fontSize28 = 28
        val fontSize24 = 24

        val roundLineWidth = 2


        fun mainTextMod(): Modifier{
            return Modifier.lp(0, 120, 1920, 80)
        }

        fun subTextMod(): Modifier{
            return Modifier.lp(0, 230, 1920, 100)
        }

        fun descTextMod(): Modifier{
            return Modifier.lp(0, 340, 1920, 100)
        }

        fun buttonTextMod(): Modifier{
            return Modifier.lp(0,900,1920,132)
        }

        fun iconMod(): Modifier{
            return Modifier.lp(720,372,480,480)
        }

        /**
         * Read the first and third numbers as left edge and width, as the full-width text rows
         * with 0 and 1920 suggest. Then 702 + 516 = 1218 leaves 702 on each side of 1920, so this
         * button is centred; iconMod centres the same way (720 + 480 + 720).
         */
        fun oneButtonMod(): Modifier{
            return Modifier.lp(702,900,516,132)
        }

        /**
         * Two-button row: 430..946 and 974..1490 leave a gap of 28 and a margin of 430 on both
         * outer sides.
         */
        fun twoButton1Mod(): Modifier{
            return Modifier.lp(430,900,516,132)
        }

        fun twoButton2Mod(): Modifier{
            return Modifier.lp(974,900,516,132)
        }

        /**
         * Three-button row: 158..674, 702..1218 and 1246..1762 are again 28 apart with 158
         * margins, so the middle button matches oneButtonMod.
         */
        fun threeButton1Mod(): Modifier{
            return Modifier.lp(158,900,516,132)
        }

        fun threeButton2Mod(): Modifier{
            return Modifier.lp(702,900,516,132)
        }

        fun threeButton3Mod(): Modifier{
            return Modifier.lp(1246,900,516,132)
        }
    }
}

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
    // The background comes first in the modifier chain, so the border outline is drawn on top of
    // the fill rather than under it.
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

@Composable
fun NeonRoundTextBox(modifier: Modifier,bgColor:Color,roundSize:Int,text:String,textColor:Color,fontSize:Int){
    NeonRoundBox(modifier,bgColor,roundSize){
        // fillMaxSize followed by wrapContentSize lets the text keep its own size and sit in the
        // centre of the whole box, because wrapContentSize aligns to the centre by default.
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
