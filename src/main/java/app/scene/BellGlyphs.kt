/*
 * Draws a bell icon, optionally crossed by a diagonal slash, into a Compose DrawScope with every
 * coordinate given as a fraction of bellHeight around center. The body outline, rim, knob and
 * clapper are collected as subpaths of one Path and filled in a single call. The slash is two
 * stacked round-capped lines: a wide one in the contrast color, then a narrower one in the bell
 * color over it.
 */
package app.scene

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope

/**
 * Default color for the wide slash stroke; it is painted over the bell rather than erasing it, so
 * the gap shows this color and not what lies behind the glyph.
 */
private val bellContrasting: Color = Color(0xFFD6C6AB)

/** Draws a bell; when [vibrated] is set, a slash is drawn across it over a [col] cutout. */
fun DrawScope.drawBellGlyph(
    center: Offset,
    bellHeight: Float,
    color: Color,
    vibrated: Boolean = false,
    col: Color = bellContrasting
) {
    // The figure spans from center.y - 0.5h at the knob top to center.y + 0.5h at the clapper
    // bottom, so bellHeight is the whole glyph height; the widest part is the rim at ±0.46h.
    val path = Path().apply {
        // The outline starts at the lower left flare, climbs to the dome top at y - 0.40h and
        // comes down the mirrored right side.
        moveTo(center.x - bellHeight * 0.42f, center.y + bellHeight * 0.30f)
        cubicTo(
            center.x - bellHeight * 0.33f,
            center.y + bellHeight * 0.18f,
            center.x - bellHeight * 0.34f,
            center.y + bellHeight * 0.05f,
            center.x - bellHeight * 0.33f,
            center.y - bellHeight * 0.08f
        )
        cubicTo(
            center.x - bellHeight * 0.31f,
            center.y - bellHeight * 0.30f,
            center.x - bellHeight * 0.17f,
            center.y - bellHeight * 0.40f,
            center.x,
            center.y - bellHeight * 0.40f
        )
        cubicTo(
            center.x + bellHeight * 0.17f,
            center.y - bellHeight * 0.40f,
            center.x + bellHeight * 0.31f,
            center.y - bellHeight * 0.30f,
            center.x + bellHeight * 0.33f,
            center.y - bellHeight * 0.08f
        )
        cubicTo(
            center.x + bellHeight * 0.34f,
            center.y + bellHeight * 0.05f,
            center.x + bellHeight * 0.33f,
            center.y + bellHeight * 0.18f,
            center.x + bellHeight * 0.42f,
            center.y + bellHeight * 0.30f
        )
        // Later subpaths overlap this body and are filled along with it in one color.
        close()
        // Rim
        addRoundRect(
            RoundRect(
                left = center.x - bellHeight * 0.46f,
                top = center.y + bellHeight * 0.24f,
                right = center.x + bellHeight * 0.46f,
                bottom = center.y + bellHeight * 0.34f,
                cornerRadius = CornerRadius(bellHeight * 0.05f, bellHeight * 0.05f)
            )
        )
        // Top knob
        addOval(
            Rect(
                left = center.x - bellHeight * 0.07f,
                top = center.y - bellHeight * 0.5f,
                right = center.x + bellHeight * 0.07f,
                bottom = center.y - bellHeight * 0.36f
            )
        )
        // Clapper
        addOval(
            Rect(
                left = center.x - bellHeight * 0.11f,
                top = center.y + bellHeight * 0.33f,
                right = center.x + bellHeight * 0.11f,
                bottom = center.y + bellHeight * 0.5f
            )
        )
    }
    drawPath(path, color)
    // Without the flag only the bell is drawn.
    if (!vibrated) return
    // Both slash lines share these endpoints, from top left to bottom right; their round caps
    // reach past them by half the stroke width, 0.12h for the wide line.
    val start = Offset(center.x - bellHeight * 0.46f, center.y - bellHeight * 0.46f)
    val end = Offset(center.x + bellHeight * 0.46f, center.y + bellHeight * 0.46f)
    drawLine(
        color = col,
        start = start,
        end = end,
        strokeWidth = bellHeight * 0.24f,
        cap = StrokeCap.Round
    )
    // Drawn second and narrower, this line leaves a band of (0.24 - 0.1) / 2 = 0.07h of the
    // contrast color on each side, which separates the slash from the bell.
    drawLine(
        color = color,
        start = start,
        end = end,
        strokeWidth = bellHeight * 0.1f,
        cap = StrokeCap.Round
    )
}
