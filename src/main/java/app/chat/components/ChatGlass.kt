/*
 * Gives chat controls a shared panel style by clipping to a shape, filling it with a colour and
 * drawing a 1 dp gradient border from strokeBrush.
 */
package app.chat.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

object ChatGlass {
    @Composable
    fun glassModifier(shape: Shape, color: Color): Modifier {
        // Clip comes before background, so the fill and any later content stay inside the shape's
        // outline.
        val base = Modifier.clip(shape).background(color, shape)
        return base.border(1.dp, strokeBrush(), shape)
    }

    @Composable
    fun strokeBrush(): Brush {
        val colors = AppTheme.colorScheme
        // The theme outline colour fades from 0.4 to 0.05 alpha; with no start or end given, the
        // gradient runs diagonally across the drawn area.
        return Brush.linearGradient(
            listOf(
                colors.outline.copy(alpha = 0.4f),
                colors.outline.copy(alpha = 0.2f),
                colors.outline.copy(alpha = 0.05f)
            )
        )
    }
}
