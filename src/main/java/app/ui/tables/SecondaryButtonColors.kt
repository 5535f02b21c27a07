/*
 * The container defaults to transparent, and disabled content defaults to the content color with
 * its alpha set to 0.2.
 */
package app.ui.tables

import androidx.compose.ui.graphics.Color

data class SecondaryButtonColors(
    val containerColor: Color = Color.Transparent,
    val contentColor: Color,
    val contentColorDisabled: Color = contentColor.copy(
        alpha = 0.2f
    )
)
