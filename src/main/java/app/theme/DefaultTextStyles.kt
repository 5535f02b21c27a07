/*
 * Supplies a fixed set of fifteen text roles, each built once at construction by one helper from a
 * font size, a line height and a weight. Every other TextStyle field stays at its default, and the
 * alias getters of TextStyles return these same instances.
 */
package app.theme

import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * The styles AppTheme.typography gives when no provider sets others. Without font padding,
 * lineHeight alone sets the vertical spacing.
 */
class DefaultTextStyles : TextStyles {
    override val displayLarge = style(57.sp, 64.sp, FontWeight.Normal)
    override val displayMedium = style(45.sp, 52.sp, FontWeight.Normal)
    override val displaySmall = style(36.sp, 44.sp, FontWeight.Normal)
    /**
     * Headlines and titleLarge are SemiBold; titleMedium and titleSmall, at 16 and 14 sp, drop to
     * Medium, as all the label roles are.
     */
    override val headlineLarge = style(32.sp, 40.sp, FontWeight.SemiBold)
    override val headlineMedium = style(28.sp, 36.sp, FontWeight.SemiBold)
    override val headlineSmall = style(24.sp, 32.sp, FontWeight.SemiBold)
    override val titleLarge = style(22.sp, 28.sp, FontWeight.SemiBold)
    override val titleMedium = style(16.sp, 24.sp, FontWeight.Medium)
    override val titleSmall = style(14.sp, 20.sp, FontWeight.Medium)
    override val bodyLarge = style(16.sp, 24.sp, FontWeight.Normal)
    override val bodyMedium = style(14.sp, 20.sp, FontWeight.Normal)
    override val bodySmall = style(12.sp, 16.sp, FontWeight.Normal)
    override val labelLarge = style(14.sp, 20.sp, FontWeight.Medium)
    override val labelMedium = style(12.sp, 16.sp, FontWeight.Medium)
    override val labelSmall = style(11.sp, 16.sp, FontWeight.Medium)

    /**
     * Turning off includeFontPadding drops the extra space Android adds from the font's metrics,
     * so bodyLarge, for example, takes exactly its 24.sp line height per line.
     */
    private fun style(size: TextUnit, lineHeight: TextUnit, weight: FontWeight) = TextStyle(
        fontSize = size,
        lineHeight = lineHeight,
        fontWeight = weight,
        platformStyle = PlatformTextStyle(includeFontPadding = false)
    )
}
