package app.ui.tables

import android.content.Context
import android.graphics.Typeface
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmerel.model.Quote
import theme.ThemePreview
import theme.ThemeUtils

object QuoteTextFactory {
    private val padding = 16.dp

    /**
     * Returns the default padding of 16dp.
     */
    fun getPadding(): Dp = padding

    /**
     * Creates a [TextStyle] from the given [ThemePreview], using [typeface] as font
     * and [lineHeight] to compute the font size from the theme's text size.
     */
    fun createTextStyle(
        context: Context,
        theme: ThemePreview,
        typeface: Typeface,
        lineHeight: Float
    ): TextStyle {
        val color = ThemeUtils.textColor(theme).resolveColor(context)
        return TextStyle(
            color = color,
            fontSize = ThemeUtils.textSize(theme).scaled(lineHeight).sp,
            textAlign = ThemeUtils.textAlignment(theme).toTextAlign(),
            letterSpacing = ThemeUtils.letterSpacing(theme),
            fontFamily = FontFamily(typeface),
            shadow = themeTextShadow(context, theme),
            drawStyle = themeBorderStroke(theme),
            platformStyle = PlatformTextStyle(includeFontPadding = false)
        )
    }

    /** Builds an AnnotatedString with quote text and a smaller, shifted author line. */
    fun buildAnnotatedQuote(
        quote: Quote,
        theme: ThemePreview,
        style: TextStyle
    ): AnnotatedString = buildAnnotatedString {
        // The case transform applies to the quote text only; the author is appended as is.
        val transformedText = applyTextCase(quote.text, ThemeUtils.textCase(theme))
        append(transformedText)
        // An empty author adds nothing, not even the line break.
        if (quote.author.isNotEmpty()) {
            // The author span keeps the base style at 0.6 times the font size, e.g. 20.sp becomes
            // 12.sp, and sits lowered as a subscript.
            withStyle(
                style.toSpanStyle().copy(
                    fontSize = style.fontSize * 0.6f,
                    baselineShift = BaselineShift.Subscript
                )
            ) {
                // The line break is inside the smaller span so it takes the author's size.
                append('\n')
                append(quote.author)
            }
        }
    }

    /**
     * Same as [buildAnnotatedQuote]; [s] is not used.
     */
    fun buildQuote(
        quote: Quote,
        theme: ThemePreview,
        style: TextStyle,
        s: String
    ): AnnotatedString = buildAnnotatedQuote(quote, theme, style)
}
