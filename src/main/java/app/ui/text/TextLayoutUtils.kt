/*
 * Helpers for building StaticLayouts with shared defaults: centered text, single line spacing, no
 * extra padding and, on API 29 and above, simple line breaking.
 */
package app.ui.text

import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import app.content.ScaleLevel
import theme.ThemeDetail
import theme.toStrokeSize

/**
 * Builds a new layout instead of changing this one. Arguments left out come from this layout, but
 * line spacing and padding fall back to buildStaticLayout's defaults, not this layout's values.
 */
fun StaticLayout.setTextLayout(
    text: CharSequence = this.text,
    width: Int = this.width,
    alignment: Layout.Alignment = this.alignment,
    textPaint: TextPaint = this.paint,
): StaticLayout {
    return buildStaticLayout(
        content = text,
        width = width,
        textPaints = textPaint,
        alignment = alignment,
    )
}

fun buildStaticLayout(
    content: CharSequence,
    width: Int,
    textPaints: TextPaint,
    alignment: Layout.Alignment = Layout.Alignment.ALIGN_CENTER,
    lineSpacingMultiplier: Float = 1f,
    lineSpacingExtra: Float = 0f,
    includeExtraPadding: Boolean = false,
): StaticLayout {
    return StaticLayout.Builder.obtain(
        content, 0, content.length, textPaints, width
    ).let {
        // The builder setters change and return the same builder, so dropping this chain's result
        // loses nothing.
        it
            .setAlignment(alignment)
            .setLineSpacing(lineSpacingExtra, lineSpacingMultiplier)
            .setIncludePad(includeExtraPadding)
        it.applyBreakStrategy().build()
    }
}

/**
 * Maps the theme's stroke size to a padding value, so medium gives 2f and large gives 4f.
 */
fun getHorizontalPadding(theme: ThemeDetail): Float {
    return when (theme.toStrokeSize()) {
        ScaleLevel.none -> 0f
        ScaleLevel.small -> 1f
        ScaleLevel.medium -> 2f
        ScaleLevel.large -> 4f
    }
}

fun StaticLayout.Builder.applyBreakStrategy(): StaticLayout.Builder {
    // Use the simple break strategy on API 29 and above
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        this.setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE)
    }
    return this
}
