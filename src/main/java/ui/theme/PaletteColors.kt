package ui.theme

import androidx.compose.ui.graphics.Color

/**
 * The colours of one palette: its fill, the content drawn on it and the shadow under a raised
 * surface. container, accent, textOnBadge, stroke and background are the same three under the names
 * some screens read.
 */
data class PaletteColors(
    val fill: Color,
    val content: Color,
    val shadow: Color
) {
    val container: Color get() = fill
    val accent: Color get() = content
    val textOnBadge: Color get() = content
    val stroke: Color get() = shadow
    val background: Color get() = fill
}
