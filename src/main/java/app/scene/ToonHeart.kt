package app.scene

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.drawscope.translate

/**
 * Draws a layered toon heart with depth layers, fill, sheen, outline and a highlight.
 */
internal fun DrawScope.drawToonHeart(
    center: Offset,
    size: Float,
    value: Offset,
) {
    // Sizes of 0.1 or less, including negative ones, draw nothing.
    if (size <= 0.1f) return

    val path = bowPath(center, size)
    val steps = 4

    val highlightPalette = HighlightPalette
    // Depth layers, farthest first: each is shifted by a shrinking share of the offset.
    repeat(steps) { stepIndex ->
        val t = 1f - stepIndex / steps.toFloat()          // 1 → 0.25
        val layerDx = value.x * t
        val layerDy = value.y * t

        // The shift applies only inside this block, and later drawing is unshifted.
        translate(layerDx, layerDy) {
            drawPath(
                path = path,
                color = highlightPalette.color02
            )
        }
    }

    // Main heart fill.
    drawPath(path, color = HighlightPalette.color01)

    // White sheen fading out from the top-left.
    drawPath(
        path = path,
        brush = Brush.linearGradient(
            listOf(
                Color.White.copy(alpha = 0.24f),
                Color.White.copy(alpha = 0.0f)
            ),
            start = Offset(center.x - size, center.y - size),
            end = Offset(center.x + size * 0.4f, center.y + size * 0.5f)
        )
    )

    // Outer glow stroke around the heart.
    val strokeWidth = size * 0.06f
    // The stroke is centred on the outline, so half its width lies outside the fill.
    drawPath(
        path = path,
        color = Color.White.copy(alpha = 0.3f),
        style = Stroke(width = strokeWidth)
    )

    // Highlight: rotated oval near the top-left.
    val highlightValue = Offset(
        center.x - size * 0.55f,
        center.y - size * 0.5f
    )
    // Rotates about the oval's own centre: topLeft is offset by half the oval size (0.17 = 0.34 /
    // 2, 0.10 = 0.2 / 2).
    rotate(-35f, highlightValue) {
        drawOval(
            color = Color.White.copy(alpha = 0.75f),
            topLeft = Offset(highlightValue.x - size * 0.17f, highlightValue.y - size * 0.10f),
            size = Size(size * 0.34f, size * 0.2f)
        )
    }

}
