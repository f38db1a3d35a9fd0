/*
 * Maps positions and sizes from a fixed 1920x1080 design canvas onto the real screen and wraps
 * Compose text, image, button and background widgets so they share one font and an optional debug
 * border. The scale functions convert canvas units to dp or sp from display metrics; the Modifier
 * extensions apply them together with the border, and the Mini composables build on both. The
 * debug flag is stored through ProfileManager, but debugBorder is built once when the companion
 * first loads, so changing the flag alters the drawn border only in a new process.
 */
package com.alrolor.minibasic.data.scene.task

import androidx.annotation.DrawableRes
import androidx.compose.animation.animateColor
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.DefaultAlpha
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.ImageLoader
import coil.compose.rememberAsyncImagePainter
import coil.decode.ImageDecoderDecoder
import coil.request.ImageRequest

import com.alrolor.minibasic.R
import com.alrolor.minibasic.data.ProfileManager

class MiniCompose {

    companion object {
        private const val CLASS_NAME = "MiniCompose::"
        /**
         * Key under which the debug flag is stored, prefixed with the class name.
         */
        private const val IS_DEBUG_BORDER_KEY = "${CLASS_NAME}isDebugBorder"

        /**
         * Starts from ProfileManager.getPutBoolean with false as its second argument; the setter
         * stores the new value before updating the field.
         */
        var isDebugBorder: Boolean = ProfileManager.getPutBoolean(IS_DEBUG_BORDER_KEY, false)
            set(value) {
                ProfileManager.putBoolean(IS_DEBUG_BORDER_KEY, value)
                field = value
            }
        /**
         * A 0.dp width is Compose's hairline, so debug mode draws a one-pixel frame; the negative
         * width draws nothing, which lets every modifier apply this border unconditionally.
         */
        val debugBorder = BorderStroke(
            width = if (isDebugBorder) 0.dp else (-1).dp,
            color = Color(0xFF6650A4)
        )
        /**
         * Nine normal-style weights of one family, so fontWeight picks the matching file; italic
         * requests have no file of their own.
         */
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
         * Design canvas size; every lp value is in these units.
         */
        const val bg_width = 1920
        const val bg_height = 1080
        /**
         * Centre of the canvas, 960 by 540.
         */
        const val bg_center_x = bg_width / 2
        const val bg_center_y = bg_height / 2
    }
}

// Layout positions ("lp") are given on a 1920x1080 canvas and scaled to the current screen.
@Composable
fun lpXToDpX(lpx: Int) : Dp {
    // Takes the fraction of canvas width, multiplies by screen pixels, then divides by density. On
    // a 1280 px wide screen at density 2, 960 gives 960/1920*1280/2 = 320 dp, i.e. 640 px, half
    // the screen. The toFloat keeps the division from truncating to zero.
    val context = LocalContext.current
    return (
            lpx / MiniCompose.bg_width.toFloat() * context.resources.displayMetrics.widthPixels / context.resources.displayMetrics.density
            ).dp
}

@Composable
fun lpYToDpY(lpy: Int) : Dp {
    // Same as the x form using height; on a 720 px tall screen at density 2, 540 gives 180 dp,
    // half the height.
    val context = LocalContext.current
    return (
            lpy / MiniCompose.bg_height.toFloat() * context.resources.displayMetrics.heightPixels / context.resources.displayMetrics.density
            ).dp
}

@Composable
fun lpWToDpW(lpw: Int) : Dp {
    // Widths use the horizontal factor and heights the vertical one, so on a screen that isn't
    // 16:9 a square in canvas units comes out stretched.
    return lpXToDpX(lpw)
}

@Composable
fun lpHToDpH(lph: Int) : Dp {
    return lpYToDpY(lph)
}

// Text size follows the vertical scale, independent of the user's font scale.
@Composable
fun lpToSp(lp: Int) : TextUnit {
    // Multiplying by density gives pixels and dividing by scaledDensity turns them into sp that
    // render at that pixel size. With density 2 and scaledDensity 2.6, 20 dp is 40 px, 40 / 2.6 ≈
    // 15.4 sp, which scales back to 40 px.
    val context = LocalContext.current
    return (
            lpYToDpY(lp).value * context.resources.displayMetrics.density / context.resources.displayMetrics.scaledDensity
            ).sp
}

// Receiver forms of the two above, as most screens call them; a JVM name of their own keeps
// them apart from the Int-parameter functions.
@Composable
@JvmName("lpToSpOf")
fun Int.lpToSp() : TextUnit = lpToSp(this)

@Composable
@JvmName("lpWToDpWOf")
fun Int.lpWToDpW() : Dp = lpWToDpW(this)

/**
 * composed is needed because the conversions read LocalContext and must run in composition. The
 * offset comes before size, so it moves the sized box; lp(0, 0, 1920, 1080) covers the whole
 * screen.
 */
fun Modifier.lp(x: Int, y: Int, width: Int, height: Int) : Modifier = composed {
    this
        .offset(lpXToDpX(x), lpYToDpY(y))
        .size(lpWToDpW(width), lpHToDpH(height))
        .border(MiniCompose.debugBorder)
}

/**
 * Shifts by canvas amounts: width uses the horizontal scale, height the vertical.
 */
fun Modifier.lpOffset(width: Int, height: Int) : Modifier = composed {
    this
        .offset(lpWToDpW(width), lpHToDpH(height))
        .border(MiniCompose.debugBorder)
}

fun Modifier.lpSize(width: Int, height: Int) : Modifier = composed {
    this
        .size(lpWToDpW(width), lpHToDpH(height))
        .border(MiniCompose.debugBorder)
}

@Composable
fun MiniImageBg(@DrawableRes bgId: Int, contents: @Composable () -> Unit) {
    // The box spans the full canvas; the image is stretched over it and contents are drawn
    // afterwards, so they sit on top.
    Box(Modifier.lp(0, 0, MiniCompose.bg_width, MiniCompose.bg_height)) {
        Image(
            painter = painterResource(bgId),
            contentDescription = "",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds
        )
        contents()
    }
}

/**
 * Defaults differ from Text: bold, centred, the MinSans family, and a style without font padding
 * so the line box follows the font size more closely. Arguments go by position, so they must stay
 * in material3 Text's parameter order.
 */
@Composable
fun MiniText(text: String, modifier: Modifier = Modifier, color: Color = Color.Unspecified, fontSize: TextUnit = TextUnit.Unspecified,
             fontStyle: FontStyle? = FontStyle.Normal,
             fontWeight: FontWeight? = FontWeight.Bold,
             fontFamily: FontFamily? = MiniCompose.minSansFont,
             letterSpacing: TextUnit = TextUnit.Unspecified,
             textDecoration: TextDecoration? = null,
             textAlign: TextAlign? = TextAlign.Center,
             lineHeight: TextUnit = TextUnit.Unspecified,
             overflow: TextOverflow = TextOverflow.Visible,
             softWrap: Boolean = true,
             maxLines: Int = Int.MAX_VALUE,
             minLines: Int = 1,
             onTextLayout: (TextLayoutResult) -> Unit = {},
             style: TextStyle = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))) {
    Text(
        text,
        modifier,
        color,
        fontSize,
        fontStyle,
        fontWeight,
        fontFamily,
        letterSpacing,
        textDecoration,
        textAlign,
        lineHeight,
        overflow,
        softWrap,
        maxLines,
        minLines,
        onTextLayout,
        style)
}

/**
 * AnnotatedString form: modifier, color and fontSize have no defaults here, and inlineContent is
 * passed through for inline placeholders.
 */
@Composable
fun MiniText(text: AnnotatedString, modifier: Modifier, color: Color, fontSize: TextUnit,
             fontStyle: FontStyle? = FontStyle.Normal,
             fontWeight: FontWeight? = FontWeight.Bold,
             fontFamily: FontFamily? = MiniCompose.minSansFont,
             letterSpacing: TextUnit = TextUnit.Unspecified,
             textDecoration: TextDecoration? = null,
             textAlign: TextAlign? = TextAlign.Center,
             lineHeight: TextUnit = TextUnit.Unspecified,
             overflow: TextOverflow = TextOverflow.Visible,
             softWrap: Boolean = true,
             maxLines: Int = Int.MAX_VALUE,
             minLines: Int = 1,
             inlineContent: Map<String, InlineTextContent> = mapOf(),
             onTextLayout: (TextLayoutResult) -> Unit = {},
             style: TextStyle = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))) {
    Text(
        text,
        modifier,
        color,
        fontSize,
        fontStyle,
        fontWeight,
        fontFamily,
        letterSpacing,
        textDecoration,
        textAlign,
        lineHeight,
        overflow,
        softWrap,
        maxLines,
        minLines,
        inlineContent,
        onTextLayout,
        style)
}

/**
 * Image with an empty description; FillBounds by default stretches it to the modifier's size.
 */
@Composable
fun MiniImage(
    resId: Int,
    modifier: Modifier,
    alignment: Alignment = Alignment.Center,
    contentScale: ContentScale = ContentScale.FillBounds,
    alpha: Float = DefaultAlpha,
    colorFilter: ColorFilter? = null
) = Image(
    painter = painterResource(resId),
    contentDescription = "",
    modifier,
    alignment,
    contentScale,
    alpha,
    colorFilter)

// Draws the text centered in a box enlarged by extraW/extraH on every side of the given area.
@Composable
fun MiniFitText(
    x: Int, y: Int,
    w: Int, h: Int,
    text: AnnotatedString,
    color: Color,
    fontSize: Int = 0,
    textAlign: TextAlign? = TextAlign.Center,
    extraW: Int = 20,
    extraH: Int = 20,
    alignment: Alignment = Alignment.Center,
    alpha: Float = 1f
) {
    // The empty lp box shows the nominal area only through the debug border; the text itself is
    // laid out in the larger box below.
    Box {
        Box(Modifier.lp(x, y, w, h)) {
        }
        // With x=100, y=200, w=300, h=50 and the default margins, the text box sits at 80,180 and
        // measures 340 by 90 canvas units. wrapContentSize after size lets the text take its
        // natural size and be placed by alignment, so text wider than w can spill into the margin.
        // A fontSize of 0 uses h, so the glyph size follows the area height.
        Text(
            text, Modifier
                .offset(lpXToDpX(x - extraW), lpYToDpY(y - extraH))
                .size(lpWToDpW(extraW * 2 + w), lpHToDpH(extraH * 2 + h))
                .border(MiniCompose.debugBorder)
                .alpha(alpha)
                .wrapContentSize(alignment),
            color,
            fontSize = lpToSp(if (fontSize == 0) h else fontSize),
            fontWeight = FontWeight.Bold,
            fontFamily = MiniCompose.minSansFont,
            textAlign = textAlign,
            overflow = TextOverflow.Visible,
            style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
        )
    }
}

@Composable
fun MiniFitText(
    x: Int, y: Int,
    w: Int, h: Int,
    text: String,
    color: Color,
    fontSize: Int = 0,
    textAlign: TextAlign? = TextAlign.Center,
    extraW: Int = 20,
    extraH: Int = 20,
    alignment: Alignment = Alignment.Center
) {
    // Wraps the string and forwards the rest; alpha is not passed, so it stays at 1.
    MiniFitText(
        x, y, w, h, AnnotatedString(text), color, fontSize, textAlign, extraW, extraH, alignment
    )
}

@Composable
fun MiniTextImageButton(
    x: Int, y: Int,
    w: Int, h: Int,
    resId: Int,
    text: String,
    color: Color,
    fontSize: Int,
    onClick: () -> Unit,
    isAnimation: Boolean = false,
    alpha: Float = 1f
) {
    Box(
        Modifier
            .lp(x, y, w, h)
            .clickable { onClick.invoke() }) {
        // When animated, the tint goes from red to transparent in one second and back, and Darken
        // blending keeps the darker of tint and image per pixel; the alpha parameter applies only
        // in the other branch.
        if (isAnimation) {
            val infiniteTransition = rememberInfiniteTransition("")
            val animatedColor by infiniteTransition.animateColor(
                initialValue = Color(0xFFFF3030),
                targetValue = Color(0x00000000),
                animationSpec = infiniteRepeatable(
                    animation = tween(1000),
                    repeatMode = RepeatMode.Reverse
                ),
                ""
            )
            MiniImage(resId, Modifier.fillMaxSize(), colorFilter = ColorFilter.tint(animatedColor, BlendMode.Darken))
        } else {
            MiniImage(resId, Modifier
                .fillMaxSize()
                .alpha(alpha))
        }
        // The label is centred over the image; fontSize is in canvas units and converted to sp
        // here.
        MiniText(
            text,
            Modifier
                .fillMaxSize()
                .wrapContentSize(), color, lpToSp(fontSize)
        )
    }
}

@Composable
fun MiniBlackBg(contents: @Composable () -> Unit) {
    // Fills whatever space the parent gives, unlike MiniImageBg, which sizes itself to the full
    // canvas.
    Box(Modifier
        .fillMaxSize()
        .background(MiniCompose.bgColor)) {
        contents()
    }
}

@Composable
fun GifImage(
    res: Int,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // ImageDecoderDecoder lets the loader decode animated images such as GIFs frame by frame.
    val imageLoader = ImageLoader.Builder(context)
        .components {
            add(ImageDecoderDecoder.Factory())
        }
        .build()

    // Size.ORIGINAL asks for the image at its own pixel size; the view then fills the available
    // width.
    Image(
        painter = rememberAsyncImagePainter(ImageRequest.Builder(context).data(res).apply { size(coil.size.Size.ORIGINAL)
        }.build(), imageLoader),
        contentDescription = null,
        modifier = modifier.fillMaxWidth()
    )
}

/**
 * Text style of MiniAutoText: colour, size, and where the text sits in the space it fills.
 */
data class TextView(val color: Color, val fontSize: TextUnit, val alignment: Alignment)

@Composable
fun MiniRow(modifier: Modifier = Modifier, content: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit) {
    /**
     * A Row that also draws the debug border around itself.
     */
    androidx.compose.foundation.layout.Row(modifier.border(MiniCompose.debugBorder), content = content)
}

// Fills the space it is given and places the text there by textView.alignment.
@Composable
fun MiniAutoText(text: String, textView: TextView) {
    // fontSize from TextView is used as given, not converted from canvas units, and no font weight
    // is set, so the text is not bold as MiniText is.
    Box(Modifier.fillMaxSize(), contentAlignment = textView.alignment) {
        Text(text, color = textView.color, fontSize = textView.fontSize, fontFamily = MiniCompose.minSansFont)
    }
}
