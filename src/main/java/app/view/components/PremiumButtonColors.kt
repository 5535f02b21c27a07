/*
 * Groups a premium button's text colour and its two gradient end colours.
 */
package app.view.components

import androidx.compose.ui.graphics.Color

data class PremiumButtonColors(
    val textColor: Color,
    val startGradient: Color,
    val endGradient: Color,
)
