package theme

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import app.common.util.ColorSpec
import app.common.util.toColorSpec
import app.common.util.toColorInt
import app.content.FontSize
import app.content.MediaType2
import app.content.ScaleLevel
import app.content.TextAlignment
import app.content.TextCase
import app.ui.text.getHorizontalPadding
import app.common.util.toLongColor
import app.common.util.isLightColor
import app.common.util.normalizeHexColor
import com.velmerel.model.themes.ThemePreview
import com.velmerel.managers.FontsManager
import com.velmerel.managers.ServiceLocator
import com.velmerel.model.Font
import theme2.ColorPalette

/**
 * Any value other than "left" or "center", including unknown ones, falls back to right alignment.
 */
fun ThemeDetail.toAlignment() : TextAlignment  = when (this.alignment) {
    "left" -> TextAlignment.left
    "center" -> TextAlignment.center
    else -> TextAlignment.right
}

fun ThemeDetail.toTextPaint(context: Context) : TextPaint  {
    // The cast throws if no FontsManager is registered in ServiceLocator.
    val fontsManager = ServiceLocator.getProviders()[FontsManager::class]?.value as FontsManager
    val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    textPaint.typeface = fontsManager.getTypeface(this.font)
    textPaint.color = this.toColor().toColorInt(context)
    val shadowColor = this.toShadowColor()
    if (shadowColor != null) {
        textPaint.setShadowLayer(10.0f, 0.0f, 0.0f, shadowColor.toColorInt(context))
    } else {
        // A zero radius clears the shadow layer, so the paint never keeps a shadow from an earlier
        // setting.
        textPaint.setShadowLayer(0f, 0f, 0f, ColorPalette.INSTANCE.transparentWhite)
    }

    // Every stroke level draws outline-only text, as wide as the theme's horizontal padding.
    if (this.toStrokeSize() != ScaleLevel.none) {
        textPaint.style = Paint.Style.STROKE
        textPaint.strokeWidth = getHorizontalPadding(this)
    }
    return textPaint
}

fun ThemeDetail.toBackgroundType() : MediaType2 = when (this.backgroundType) {
    "video" -> MediaType2.video
    "transparent" -> MediaType2.transparent
    else -> MediaType2.image
}

fun ThemeDetail.toColor() : ColorSpec = this.textColor.toColorSpec()

@Composable
fun ThemeDetail.composeColor() : Long = toColor().toLongColor(LocalContext.current)

fun ThemeDetail.toFont() : Font = Font(this.font, this.fontFile)

fun ThemeDetail.toTypeface(fontsManager: FontsManager = ServiceLocator.getProviders()[FontsManager::class]?.value as FontsManager) : Typeface = fontsManager.getTypeface(this.font)

fun ThemeDetail.isTransparent() : Boolean = toBackgroundType() ==
        MediaType2.transparent

fun ThemeDetail.toShadowColor() : ColorSpec? = this.shadowColor?.toColorSpec()

/**
 * Unrecognised stroke values mean no stroke.
 */
fun ThemeDetail.toStrokeSize() : ScaleLevel = when(this.stroke) {
    "small" -> ScaleLevel.small
    "medium" -> ScaleLevel.medium
    "large" -> ScaleLevel.large
    else -> ScaleLevel.none
}

/**
 * Unknown capitalization values default to uppercase.
 */
fun ThemeDetail.toTextCase() : TextCase = when(this.capitalization) {
    "lowercase" -> TextCase.lowercase
    "capitalized" -> TextCase.capitalized
    else -> TextCase.uppercase
}

fun ThemeDetail.toFontSize() : FontSize = FontSize.entries.run {
    // textSize is clamped to the first and last FontSize values; a clamped size matching no entry
    // falls back to S.
    val normalizedTextSize = textSize.coerceIn(this.first().value, this.last().value)
    firstOrNull { it.value == normalizedTextSize } ?: FontSize.S
}

/** The colour the theme writes its text in. */
@Composable
fun themeTextColor(theme: ThemeDetail): Color = Color(theme.composeColor())

/**
 * The text colour over a theme known only by its preview: black on a light average colour, white
 * on a dark one.
 */
fun themeTextColor(preview: ThemePreview): Color =
    if (isLightColor(android.graphics.Color.parseColor(normalizeHexColor(preview.averageColor)))) Color.Black else Color.White

/** The colour drawn over the theme's background (progress, close button, indicators): its text colour. */
@Composable
fun ThemeDetail.contentColor(): Color = themeTextColor(this)

/** Icons over the theme are drawn in its text colour. */
fun ThemeDetail.iconColor(): ColorSpec = toColor()

/** How the theme sets its text block on the screen: start, centre or end, vertically centred. */
class ThemeTextStyle(val alignment: Alignment)

fun ThemeDetail.textStyle(): ThemeTextStyle = ThemeTextStyle(
    when (toAlignment()) {
        TextAlignment.center -> Alignment.Center
        TextAlignment.right -> Alignment.CenterEnd
        else -> Alignment.CenterStart
    }
)
