package com.alrolor.minibasic.data.scene.task

import androidx.compose.foundation.BorderStroke
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.alrolor.minibasic.R
import com.alrolor.minibasic.data.ProfileManager

class MiniCompose {

    companion object {
        private const val CLASS_NAME = "MiniCompose::"
        private const val IS_DEBUG_BORDER_KEY = "${CLASS_NAME}isDebugBorder"

        /**
         * Read once from the profile at class load; setting it persists the value before updating
         * memory.
         */
        var isDebugBorder: Boolean = ProfileManager.getPutBoolean(IS_DEBUG_BORDER_KEY, false)
            set(value) {
                ProfileManager.putBoolean(IS_DEBUG_BORDER_KEY, value)
                field = value
            }
        /**
         * Evaluated once at initialisation, so changing isDebugBorder later does not alter this
         * stroke until restart. A negative width hides the border; 0.dp gives a hairline.
         */
        val debugBorder = BorderStroke(
            width = if (isDebugBorder) 0.dp else (-1).dp,
            color = Color(0xFF6650A4)
        )
        val minSansFont = FontFamily(
            Font(R.font.minsans_thin, FontWeight.Thin, FontStyle.Normal),
            Font(R.font.minsans_extralight, FontWeight.ExtraLight, FontStyle.Normal),
            Font(R.font.minsans_light, FontWeight.Light, FontStyle.Normal),
            Font(R.font.minsans_regular, FontWeight.Normal, FontStyle.Normal),
            Font(R.font.minsans_medium, FontWeight.Medium, FontStyle.Normal),
            Font(R.font.minsans_semibold, FontWeight.SemiBold, FontStyle.Normal),
            Font(R.font.minsans_bold, FontWeight.Bold, FontStyle.Normal),
            Font(R.font.minsans_extrabold, FontWeight.ExtraBold, FontStyle.Normal),
            Font(R.font.minsans_black, FontWeight.Black, FontStyle.Normal)
        )
        val bgColor = Color(0xFF0A0911)
        /**
         * Layout reference size; centres are integer halves, 960 and 540.
         */
        const val bg_width = 1920
        const val bg_height = 1080
        const val bg_center_x = bg_width / 2
        const val bg_center_y = bg_height / 2
    }
}
