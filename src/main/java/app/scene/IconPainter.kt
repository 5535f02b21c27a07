/*
 * Paints a fixed icon into a Compose DrawScope from hard-coded coordinates. The public draw
 * extension rotates the canvas once and then calls four layer helpers in a fixed order, so each
 * later layer paints over the earlier ones. The frame outline, the quadrilateral and the slanted
 * stripe are built once, when the object initializes, and reused on every draw. The frame outline
 * and the bands take their edges from mapHeight, which widens the frame linearly toward the right
 * around the shared centerY line. Only the progress argument changes between calls, and it sets
 * the opacity of the bars.
 */
package app.scene

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.rotate

/**
 * Vector icon drawn with Compose drawing primitives.
 */
object IconPainter {
    const val ICON_SIZE = 8

    /**
     * Draws the icon rotated by -14 degrees about (36, 58). [progress] is clamped to 0..1
     * and used as the opacity of the three bars on the right.
     */
    fun DrawScope.draw(
        progress: Float,
    ) {
        val pivot = Offset(36f, 58f)
        // All four helpers run inside this rotation and paint in call order, so the progress bars
        // end up on top and the primary shapes underneath.
        rotate(-14f, pivot) {
            drawPrimaryShapes(this)
            drawDetails(this)
            drawSecondaryShapes(this)
            drawProgressBars(this, progress.coerceIn(0f, 1f))
        }
    }

    private fun drawPrimaryShapes(dr: DrawScope) {
        // The gradient runs from x 29.5 to 42.5, which are the rectangle's own left and right
        // edges (29.5 + 13), so the full colour range spans its width.
        dr.drawRoundRect(
            brush =
                Brush.horizontalGradient(
                    listOf(
                        CloudColors.cloudLight,
                        CloudColors.cloudShade,
                        CloudColors.cloudDeep.copy(alpha = 0.75f),
                    ),
                    29.5f,
                    42.5f,
                ),
            topLeft = Offset(29.5f, 45f),
            size = Size(13f, 30f),
            cornerRadius = CornerRadius(5f),
        )

        // The highlight is drawn after the body so it sits on top; a width of 2.4 gives a corner
        // radius of 1.2 in drawPill.
        drawPill(
            dr = dr,
            color = Color.White.copy(alpha = 0.4f),
            x = 31.8f,
            y = 50f,
            width = 2.4f,
            height = 20f,
        )
    }

    private fun drawDetails(dr: DrawScope) {
        // The frame fill comes first, then the bands and the dark quadrilateral are clipped to the
        // frame outline so they stay inside its tapered edges.
        dr.drawPath(framePath, CloudColors.cloudLight)
        dr.clipPath(framePath) {
            // These bands cover x 23..27 and 58..64; for the first, mapHeight gives half-heights
            // of about 13.3 and 14.7, so it spans y about 22.7..49.3.
            dr.drawPath(bandPath(23f, 4f), CloudColors.cloudHighlight)
            dr.drawPath(bandPath(58f, 6f), CloudColors.cloudHighlight)
            dr.drawPath(wavePath, CloudColors.cloudDeep.copy(alpha = 0.26f))
        }

        // The stop fractions apply to y 0..76, so the white fades out by y 30.4 and the dark shade
        // starts after y 54.7.
        dr.drawPath(
            path = framePath,
            brush =
                Brush.verticalGradient(
                    0.08f to Color.White.copy(alpha = 0.42f),
                    0.4f to Color.White.copy(alpha = 0f),
                    0.72f to CloudColors.cloudDeep.copy(alpha = 0f),
                    0.96f to CloudColors.cloudDeep.copy(alpha = 0.32f),
                    startY = 0f,
                    endY = 76f,
                ),
        )
        dr.drawPath(arrowPath, Color.White.copy(alpha = 0.6f))

        // The gradient's y range of 23..49 matches the rectangle's top and bottom (23 + 26).
        val downloadGradient =
            Brush.verticalGradient(
                colors =
                    listOf(
                        CloudColors.cloudLight,
                        CloudColors.cloudShade,
                        CloudColors.cloudDeep.copy(alpha = 0.7f),
                    ),
                startY = 23f,
                endY = 49f,
            )
        dr.drawRoundRect(
            brush = downloadGradient,
            topLeft = Offset(6f, 23f),
            size = Size(12f, 26f),
            cornerRadius = CornerRadius(5f),
        )
        app.evnonix.K1(
            CloudColors.cloudDeep.copy(alpha = 0.55f),
            Offset(4.5f, 25f),
            Size(5f, 22f),
        )
    }

    private fun drawSecondaryShapes(dr: DrawScope) {
        // The horizontal gradient spans x 70..86, the full width of the rectangle (70 + 16).
        dr.drawRoundRect(
            brush =
                Brush.horizontalGradient(
                    listOf(
                        CloudColors.cloudDeep.copy(alpha = 0.85f),
                        CloudColors.cloudShade,
                        CloudColors.cloudTint,
                    ),
                    70f,
                    86f,
                ),
            topLeft = Offset(70f, 2f),
            size = Size(16f, 68f),
            cornerRadius = CornerRadius(8f),
        )

        drawPill(
            dr = dr,
            color = CloudColors.cloudDeep.copy(alpha = 0.7f),
            x = 73f,
            y = 24f,
            width = 6f,
            height = 24f,
        )

        // A stroke is centred on the shape's edge, so the offset and reduced size keep its outer
        // edge on the filled shape: left 71.75 − 1.75 = 70, right 71.75 + 12.5 + 1.75 = 86, and
        // likewise y 2..70.
        val strokeInset = 3.5f
        val strokeWidth = 3.5f
        // A corner radius of 6.25, half the 12.5 width, makes both ends fully round.
        dr.drawRoundRect(
            color = CloudColors.cloudLight,
            topLeft = Offset(70f + strokeInset / 2, 2f + strokeInset / 2),
            size = Size(12.5f, 64.5f),
            cornerRadius = CornerRadius(12.5f / 2),
            style = Stroke(width = strokeWidth),
        )

        val strokeBrush =
            Brush.verticalGradient(
                colors =
                    listOf(
                        Color.White.copy(alpha = 0.55f),
                        Color.g(),
                        CloudColors.cloudDeep.copy(alpha = 0.35f),
                    ),
                startY = 2f,
                endY = 70f,
            )
        // This uses the same outline geometry as the previous stroke, painted again on top with a
        // top-to-bottom gradient.
        dr.drawRoundRect(
            brush = strokeBrush,
            topLeft = Offset(70f + strokeInset / 2, 2f + strokeInset / 2),
            size = Size(12.5f, 64.5f),
            cornerRadius = CornerRadius(12.5f / 2),
            style = Stroke(width = strokeWidth),
        )

        drawPill(
            dr = dr,
            color = Color.White.copy(alpha = 0.6f),
            x = 73.4f,
            y = 10f,
            width = 2.2f,
            height = 20f,
        )
    }

    private fun drawProgressBars(
        dr: DrawScope,
        progress: Float,
    ) {
        // Nothing is drawn at zero progress, where the bars would be fully transparent anyway.
        if (progress <= 0f) {
            return
        }
        val centerY = 36f
        val centerX = 96f
        for (i in 0 until 3) {
            // The offset takes the values -1, 0 and 1, so the centres fall at y 16, 36 and 56 with
            // rotations of 32, 0 and -32 degrees.
            val offset = (i - 1).toFloat()
            val center = Offset(centerX, centerY + offset * 20f)
            val rotationAngle = (offset * -32f)

            dr.rotate(rotationAngle, center) {
                // The 4 by 12 pill is placed by subtracting half its size, which centres it on the
                // rotation point.
                drawPill(
                    dr = dr,
                    color = CloudColors.cloudEdge.copy(alpha = progress),
                    x = center.x - 2f,
                    y = center.y - 6f,
                    width = 4f,
                    height = 12f,
                )
            }
        }
    }

    // Outline of the main frame; the right end is a quadratic curve.
    private val framePath =
        Path().apply {
            // At x 16 the half-height is 11 (y 25..47), and at x 76 it is 31 (y 5..67).
            moveTo(16f, centerY - mapHeight(16f))
            lineTo(76f, centerY - mapHeight(76f))
            i(84f, centerY, 76f, mapHeight(76f) + centerY)
            lineTo(16f, mapHeight(16f) + centerY)
            close()
        }
    private val wavePath =
        Path().apply {
            // The half-height is about 5.67 at x 0 and about 35.67 at x 90, so the shape runs from
            // y 37.7..42.8 on the left to y 46.7..78.8 on the right, always below centerY.
            moveTo(x = arcPoint(0f, 0.3f).x, y = arcPoint(0f, 0.3f).y)
            lineTo(x = arcPoint(90f, 0.3f).x, y = arcPoint(90f, 0.3f).y)
            lineTo(x = arcPoint(90f, 1.2f).x, y = arcPoint(90f, 1.2f).y)
            lineTo(x = arcPoint(0f, 1.2f).x, y = arcPoint(0f, 1.2f).y)
            close()
        }
    private val arrowPath =
        Path().apply {
            // This thin stripe runs from (19, 28)..(19, 30.5) to (70, 11)..(71, 15) and is drawn
            // unclipped.
            moveTo(19f, 28f)
            lineTo(70f, 11f)
            lineTo(71f, 15f)
            lineTo(19f, 30.5f)
            close()
        }

    /**
     * Band spanning the frame's height from [x] to [x] + [height], with both
     * vertical edges bowed to the left by quadratic curves.
     */
    private fun bandPath(
        x: Float,
        height: Float,
    ): Path {
        val path = Path()
        // Using the half-heights at both edges keeps the band flush with the frame's top and
        // bottom; the middle x passed for each edge sits hA × bulge × 2 to the left, for example
        // 6.4 when x is 23.
        val hA = mapHeight(x)
        val length = x + height
        val hB = mapHeight(length)
        path.moveTo(x, centerY - hA)
        path.i(x - hA * bulge * 2f, centerY, x, centerY + hA)
        path.lineTo(length, centerY + hB)
        path.i(length - hB * bulge * 2f, centerY, length, centerY - hB)
        path.close()
        return path
    }
}

/**
 * The radius is half the shorter side, so every pill has fully rounded ends.
 */
private fun drawPill(
    dr: DrawScope,
    color: Color,
    x: Float,
    y: Float,
    width: Float,
    height: Float,
) {
    dr.drawRoundRect(
        color = color,
        topLeft = Offset(x, y),
        size = Size(width, height),
        cornerRadius = CornerRadius(minOf(width, height) / 2),
    )
}

// Point at [x], [plus] times the frame's half-height below the center line.
private fun arcPoint(
    x: Float,
    plus: Float,
): Offset {
    // Values of plus above 1 place the point beyond the frame's edge; negative values place it
    // above the centre line.
    val y = centerY + mapHeight(x) * plus
    return Offset(
        x,
        y,
    )
}

// Half-height of the frame at the given x position.
private fun mapHeight(yVal: Float): Float {
    // The result is linear, adding 1 for every 3 units of x: it is 0 at x -17 and negative below
    // that.
    val t = (yVal - 16f) * (1f / 3f)
    return t + 11f
}

/**
 * This is the shared centre line for the frame, the bands and the quadrilateral; drawProgressBars
 * declares its own local value instead.
 */
private const val centerY = 36f

/**
 * This scales how far the band edges bow, relative to the half-height at each edge.
 */
private const val bulge = 0.24f
