/*
 * Draws the app's small vector graphics into a Compose DrawScope: an animated flame, rounded flag
 * badges, a pulsing speech bubble with rising dots, a burst of spinning particles, widget card
 * badges and a three-bar grip. Path builders take a size, or a box plus time, and return a fresh
 * Path; the draw functions call them and take most colours from ColorTheme. No state is kept
 * between frames: every animated function rebuilds its geometry from the time argument alone, so
 * callers animate by passing a changing time value. buildColorMatrix is separate from drawing and
 * turns the theme's duotone shadow and highlight into a luminance-mapping ColorMatrix.
 */
package app.scene

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.floor
import kotlin.math.min
import kotlin.math.sin

/**
 * One bar of the widget grip: horizontal shift, rotation in degrees about the grip's top point,
 * and bar height.
 */
private class ToneStop(val offsetX: Float, val rotation: Float, val height: Float)

/**
 * Read only by drawWidgetGrip, where the parameter named tones in drawParticles shadows it; the
 * middle entry is the tallest and, at odd index 1, is the only bar that gets the dark overlay.
 */
private val tones = listOf(
    ToneStop(-15f, -12f, 33f),
    ToneStop(0f, -2f, 38f),
    ToneStop(15f, 9f, 33f)
)

/**
 * Linear map where larger scale moves higher on screen: scale 0 gives 320, scale 1 gives -54,
 * scale 0.5 gives 133.
 */
fun scaleToY(scale: Float): Float = 320f - scale * 374f

/**
 * Square centred on the origin whose side equals radius, not twice it; corner radius is
 * radius*32/164, so radius 164 gives side 164 and corners of 32.
 */
fun createDotPath(radius: Float): Path {
    val path = Path()
    path.addRoundRect(
        RoundRect(
            -radius / 2f,
            -radius / 2f,
            radius / 2f,
            radius / 2f,
            CornerRadius(32f * radius / 164f, 32f * radius / 164f)
        )
    )
    return path
}

/**
 * Tips sit at ±size/2 on each axis, and each edge is a quadratic curve whose control point lies at
 * ±inset on both axes; with size 100 the straight-edge midpoint would be at 25 but the control is
 * at 16, so every edge bows in toward the centre.
 */
fun createDiamondPath(size: Float): Path {
    val halfSize = size / 2f
    val inset = size * 0.16f
    return Path().also { path ->
        path.moveTo(x = 0f, y = -halfSize)
        path.quadraticTo(inset, -inset, halfSize, 0f)
        path.quadraticTo(inset, inset, 0f, halfSize)
        path.quadraticTo(-inset, inset, -halfSize, 0f)
        path.quadraticTo(-inset, -inset, 0f, -halfSize)
        path.close()
    }
}

/**
 * Eight vertices 45° apart alternate between the full radius and 0.34 of it, giving a four-pointed
 * star; the first point lies on the positive x axis and, with y pointing down, the angle runs
 * clockwise.
 */
private fun createStarPath(radius: Float): Path {
    val path = Path()
    for (index in 0 until 8) {
        val currentRadius = if (index % 2 == 0) radius else 0.34f * radius
        val angle = index * PI / 4
        val x = (cos(angle) * currentRadius).toFloat()
        val y = (sin(angle) * currentRadius).toFloat()
        if (index == 0) {
            path.moveTo(x = x, y = y)
        } else {
            path.lineTo(x = x, y = y)
        }
    }
    path.close()
    return path
}

/**
 * Builds a 4x5 row-major matrix by concatenating rows in red, green, blue, alpha order, which is
 * the order ColorMatrix expects; the alpha row passes alpha through unchanged and ignores colour.
 */
fun buildColorMatrix(): ColorMatrix {
    val palette = ColorTheme
    val low = palette.duotoneShadow
    val high = palette.duotoneHighlight
    val red = luminanceRow(low.red, high.red)
    val green = luminanceRow(low.green, high.green)
    val blue = luminanceRow(low.blue, high.blue)
    val alpha = floatArrayOf(0f, 0f, 0f, 1f, 0f)
    return ColorMatrix(red + green + blue + alpha)
}

// Maps luminance 0.1 to the low channel value and 0.8 to the high one.
private fun luminanceRow(low: Float, high: Float): FloatArray {
    // Slope across the 0.7 luminance span; the offset is multiplied by 255 because the matrix's
    // last column is applied in 0..255 units. Example: low 0.2, high 0.9 gives scale 1.0 and
    // offset (0.2-0.1)*255, so luminance 0.1 maps to 0.2.
    val scale = (high - low) / 0.7f
    return floatArrayOf(
        0.2126f * scale,
        0.7152f * scale,
        0.0722f * scale,
        0f,
        (low - 0.1f * scale) * 255f
    )
}

/**
 * Teardrop outline in fractions of box: it starts at bottom centre, climbs the left side to a
 * small lobe, dips to a notch near (0.37, 0.43), rises to the tip near x 0.58 at the top, and
 * returns down the right side. drawBubbles reuses it as the bubble body.
 */
fun createFlamePath(box: Rect, time: Double): Path {
    // Three sines with unrelated frequencies and phases keep the wobble from looking periodic; the
    // amplitudes are 3.5%, 2% and 3% of the box size, and topLift shifts the tip's x coordinates
    // while rightBulge moves its y.
    val topLift = sin(time * 5.0).toFloat() * 0.035f
    val rightBulge = sin(time * 9.0 + 0.7).toFloat() * 0.02f
    val leftBulge = sin(time * 6.4 + 1.3).toFloat() * 0.03f
    val path = Path()
    // Fraction 1 on y is box.bottom, so the shape rests on the bottom edge of the box.
    path.moveTo(pointX(box, 0.5f), pointY(box, 1f))
    path.cubicTo(
        pointX(box, 0.24f),
        pointY(box, 1f),
        pointX(box, 0.04f),
        pointY(box, 0.86f),
        pointX(box, 0.04f),
        pointY(box, 0.62f)
    )
    path.cubicTo(
        pointX(box, 0.04f),
        pointY(box, 0.44f),
        pointX(box, 0.12f),
        pointY(box, 0.3f),
        pointX(box, 0.2f + leftBulge),
        pointY(box, 0.2f + leftBulge)
    )
    path.cubicTo(
        pointX(box, 0.25f + leftBulge),
        pointY(box, 0.29f),
        pointX(box, 0.31f),
        pointY(box, 0.43f),
        pointX(box, 0.37f),
        pointY(box, 0.43f)
    )
    path.cubicTo(
        pointX(box, 0.45f),
        pointY(box, 0.4f),
        pointX(box, 0.44f + topLift),
        pointY(box, 0.15f),
        pointX(box, 0.58f + topLift),
        pointY(box, 0.01f + rightBulge)
    )
    path.cubicTo(
        pointX(box, 0.7f + topLift),
        pointY(box, 0.18f),
        pointX(box, 0.96f),
        pointY(box, 0.4f),
        pointX(box, 0.96f),
        pointY(box, 0.62f)
    )
    path.cubicTo(
        pointX(box, 0.96f),
        pointY(box, 0.86f),
        pointX(box, 0.76f),
        pointY(box, 1f),
        pointX(box, 0.5f),
        pointY(box, 1f)
    )
    path.close()
    return path
}

/**
 * Smaller closed blob covering x 0.28..0.74 and y 0.42..0.93 of the box, with a peak that wobbles
 * on its own frequencies; drawBubbles paints it as the highlight inside the body.
 */
private fun createFlameCorePath(box: Rect, time: Double): Path {
    val topBulge = sin(time * 6.0 + 2.0).toFloat() * 0.03f
    val tailBulge = sin(time * 8.2).toFloat() * 0.03f
    val path = Path()
    path.moveTo(xPos(box, 0.51f), yPos(box, 0.93f))
    path.cubicTo(
        xPos(box, 0.37f),
        yPos(box, 0.93f),
        xPos(box, 0.28f),
        yPos(box, 0.84f),
        xPos(box, 0.28f),
        yPos(box, 0.71f)
    )
    path.cubicTo(
        xPos(box, 0.28f),
        yPos(box, 0.58f),
        xPos(box, 0.46f),
        yPos(box, 0.55f),
        xPos(box, 0.52f + topBulge),
        yPos(box, 0.42f + tailBulge)
    )
    path.cubicTo(
        xPos(box, 0.58f + topBulge),
        yPos(box, 0.55f),
        xPos(box, 0.74f),
        yPos(box, 0.6f),
        xPos(box, 0.74f),
        yPos(box, 0.71f)
    )
    path.cubicTo(
        xPos(box, 0.74f),
        yPos(box, 0.84f),
        xPos(box, 0.65f),
        yPos(box, 0.93f),
        xPos(box, 0.51f),
        yPos(box, 0.93f)
    )
    path.close()
    return path
}

/**
 * Fraction 0 gives the left edge and 1 the right; values outside 0..1 extrapolate beyond the box,
 * which the wobble terms can cause.
 */
private fun xPos(box: Rect, fraction: Float): Float =
    box.left + (box.right - box.left) * fraction

private fun yPos(box: Rect, fraction: Float): Float =
    box.top + (box.bottom - box.top) * fraction

/**
 * Same formulas as xPos and yPos; createFlamePath uses this pair and createFlameCorePath the
 * other.
 */
private fun pointX(box: Rect, fraction: Float): Float =
    box.left + (box.right - box.left) * fraction

private fun pointY(box: Rect, fraction: Float): Float =
    box.top + (box.bottom - box.top) * fraction

/**
 * The flame's base is fixed at (120, 292). Level sets opacity up to 1, and any level above 1
 * enlarges the flame instead: level 1.6 gives alpha 1 and a size factor of 1.3. Intensity maps
 * 0..1 onto a 0.35..1 base size, and a 7 rad/s sine pulses it by ±3.5%.
 */
fun DrawScope.drawFlame(intensity: Float, level: Float, time: Double) {
    val palette = ColorTheme
    val alpha = min(level, 1f)
    // Level of zero or below draws nothing.
    if (alpha <= 0f) {
        return
    }
    val scale = (0.65f * intensity + 0.35f) * ((level - alpha) * 0.5f + 1f) * (1f + sin(7 * time).toFloat() * 0.035f)
    val glowRadius = scale * 150f
    // The centre sits one radius above the base, so the glow circle's bottom touches y 292.
    val glowCenter = Offset(x = 120f, y = 292f - glowRadius)
    drawCircle(
        brush = Brush.radialGradient(
            colors = listOf(
                palette.flameOuter.copy(alpha = alpha * 0.4f),
                palette.flameOuter.copy(alpha = 0f)
            ),
            center = glowCenter,
            radius = glowRadius
        ),
        radius = glowRadius,
        center = glowCenter
    )
    val flameWidth = scale * 260f
    val flameHeight = scale * 350f
    // Outer flame box is centred on x 120 with its bottom at y 292.
    drawPath(
        createFlamePath(Rect(120f - flameWidth / 2f, 292f - flameHeight, flameWidth / 2f + 120f, 292f), time),
        palette.flameOuter.copy(alpha = alpha * 0.85f)
    )
    // Inner flame is 80% of the outer width and height on the same base; the time shift of 1.7
    // puts its wobble out of step with the outer one.
    drawPath(
        createFlamePath(
            Rect(120f - flameWidth * 0.4f, 292f - flameHeight * 0.8f, flameWidth * 0.4f + 120f, 292f),
            time + 1.7
        ),
        palette.flameInner.copy(alpha = alpha * 0.9f)
    )
}

/**
 * The flag bar is size.height minus 3dp tall. A shadow bar of the same size is drawn shifted down
 * by that inset, so a 3dp strip shows below the flag. Unrecognised codes fill the bar with the
 * given color.
 */
fun DrawScope.drawFlagBadge(code: String, color: Color) {
    val palette = ColorTheme
    val width = size.width
    val height = size.height
    val topInset = density * 3f
    val barHeight = height - topInset
    // Corners are 30% of the bar height.
    val cornerSize = CornerRadius(0.3f * barHeight, 0.3f * barHeight)
    val badgeShape = Path().also {
        it.addRoundRect(RoundRect(0f, 0f, width, barHeight, cornerSize))
    }
    drawRoundRect(
        color = palette.flagShadow,
        topLeft = Offset(x = 0f, y = topInset),
        size = Size(width, barHeight),
        cornerRadius = cornerSize
    )
    // Clipping to the rounded bar lets stripes, diagonals and the gloss be drawn edge to edge and
    // still end with rounded corners.
    withTransform({ clipPath(badgeShape) }) {
        when (code) {
            "en" -> drawFlagEn(width, barHeight)
            "de" -> {
                // Stripe arguments are left, top, right and bottom as fractions of the bar.
                drawFlagStripe(width, barHeight, palette.germanyBlack, 0f, 0f, 1f, 0.33333334f)
                drawFlagStripe(width, barHeight, palette.germanyRed, 0f, 0.33333334f, 1f, 0.6666667f)
                drawFlagStripe(width, barHeight, palette.germanyGold, 0f, 0.6666667f, 1f, 1f)
            }
            "fr" -> {
                drawFlagStripe(width, barHeight, palette.franceBlue, 0f, 0f, 0.33333334f, 1f)
                drawFlagStripe(width, barHeight, palette.flagWhite, 0.33333334f, 0f, 0.6666667f, 1f)
                drawFlagStripe(width, barHeight, palette.franceRed, 0.6666667f, 0f, 1f, 1f)
            }
            "es" -> {
                drawFlagStripe(width, barHeight, palette.spainRed, 0f, 0f, 1f, 1f)
                // Middle band covers the bar from 25% to 75% of its height over the full-bar red.
                drawFlagStripe(width, barHeight, palette.spainYellow, 0f, 0.25f, 1f, 0.75f)
            }
            "ja" -> {
                drawFlagStripe(width, barHeight, palette.flagWhite, 0f, 0f, 1f, 1f)
                // Arguments go height first, then width; the disc is centred and its diameter is
                // 56% of the bar height.
                drawFlagCircle(barHeight, width, palette.japanRed, 0.5f, 0.56f)
            }
            "ko" -> drawFlagKo(width, barHeight)
            "it" -> {
                drawFlagStripe(width, barHeight, palette.italyGreen, 0f, 0f, 0.33333334f, 1f)
                drawFlagStripe(width, barHeight, palette.flagWhite, 0.33333334f, 0f, 0.6666667f, 1f)
                drawFlagStripe(width, barHeight, palette.italyRed, 0.6666667f, 0f, 1f, 1f)
            }
            "pt" -> {
                drawFlagStripe(width, barHeight, palette.portugalGreen, 0f, 0f, 0.4f, 1f)
                drawFlagStripe(width, barHeight, palette.portugalRed, 0.4f, 0f, 1f, 1f)
                // Three concentric discs at 40% of the width, largest first, so each smaller one
                // paints over the previous.
                drawFlagCircle(barHeight, width, palette.portugalGold, 0.4f, 0.52f)
                drawFlagCircle(barHeight, width, palette.flagWhite, 0.4f, 0.26f)
                drawFlagCircle(barHeight, width, palette.portugalShield, 0.4f, 0.13999999f)
            }
            else -> drawFlagStripe(width, barHeight, color, 0f, 0f, 1f, 1f)
        }
        // White at 34% opacity fading to clear by half the bar height, drawn last inside the clip
        // so it covers the flag.
        val gloss = Brush.verticalGradient(
            colors = listOf(
                Color.White.copy(alpha = 0.34f),
                Color.White.copy(alpha = 0f)
            ),
            startY = 0f,
            endY = barHeight / 2f
        )
        drawRect(gloss, size = Size(width, barHeight))
    }
    // The stroke is inset by half its width so all of it falls inside the bar, and the corner
    // radius shrinks by the same amount to stay parallel to the clipped edge.
    val strokeWidth = density * 1.5f
    drawRoundRect(
        color = Color.White.copy(alpha = 0.75f),
        topLeft = Offset(strokeWidth / 2f, strokeWidth / 2f),
        size = Size(width - strokeWidth, barHeight - strokeWidth),
        cornerRadius = CornerRadius(cornerSize.x - strokeWidth / 2f, cornerSize.y - strokeWidth / 2f),
        style = Stroke(strokeWidth)
    )
}

/**
 * Fractions are scaled by the bar size: left 0.4 and right 1 on a 100-wide bar gives x 40 and
 * width 60.
 */
private fun DrawScope.drawFlagStripe(
    width: Float,
    height: Float,
    color: Color,
    left: Float,
    top: Float,
    right: Float,
    bottom: Float
) {
    drawRect(
        color = color,
        topLeft = Offset(x = left * width, y = top * height),
        size = Size((right - left) * width, (bottom - top) * height)
    )
}

/**
 * diameterScale is the diameter as a fraction of height; the centre is always at half the height
 * and centerX times the width.
 */
private fun DrawScope.drawFlagCircle(height: Float, width: Float, color: Color, centerX: Float, diameterScale: Float) {
    val radius = diameterScale * height / 2f
    drawCircle(color, radius, Offset(x = centerX * width, y = height / 2f))
}

/**
 * Paints a full lower-colour disc, covers its top half with the upper colour, then adds two
 * half-radius discs, the upper colour on the left and the lower on the right, to form the S-shaped
 * divide.
 */
private fun DrawScope.drawFlagKo(width: Float, height: Float) {
    val palette = ColorTheme
    drawRect(color = palette.flagWhite, size = Size(width, height))
    val center = Offset(x = width / 2f, y = height / 2f)
    val circleRadius = height * 0.26f
    drawCircle(palette.taegeukLower, circleRadius, center)
    // With y pointing down, a 180° start and 180° sweep runs from left over the top to right,
    // filling the top half.
    drawArc(
        color = palette.taegeukUpper,
        startAngle = 180f,
        sweepAngle = 180f,
        useCenter = true,
        topLeft = center - Offset(x = circleRadius, y = circleRadius),
        size = Size(circleRadius * 2f, circleRadius * 2f)
    )
    drawCircle(palette.taegeukUpper, circleRadius / 2f, center - Offset(x = circleRadius / 2f, y = 0f))
    drawCircle(palette.taegeukLower, circleRadius / 2f, center + Offset(x = circleRadius / 2f, y = 0f))
    // Four short strokes, one near each corner, each petalRadius thick.
    val petalRadius = 0.09f * height
    listOf(
        Offset(x = 0.2f, y = 0.26f),
        Offset(x = 0.8f, y = 0.26f),
        Offset(x = 0.2f, y = 0.74f),
        Offset(x = 0.8f, y = 0.74f)
    ).forEach { ratio ->
        val petalCenter = Offset(ratio.x * width, ratio.y * height)
        // True for top-left and bottom-right, giving direction (1, -1); the other two get (1, 1),
        // so every stroke lies across the diagonal that points to the centre.
        val direction = if (ratio.x < 0.5f == ratio.y < 0.5f) {
            Offset(x = 1f, y = -1f)
        } else {
            Offset(x = 1f, y = 1f)
        }
        // Each stroke spans 2*petalRadius along both axes, so it is about 2.83*petalRadius long.
        val step = direction * petalRadius
        drawLine(
            color = palette.trigramColor,
            start = petalCenter - step,
            end = petalCenter + step,
            strokeWidth = petalRadius
        )
    }
}

/**
 * Layers are drawn in order blue field, white diagonals 20% of height wide, red diagonals 8% wide,
 * white cross, red cross; each later layer covers the earlier, so the cross hides the diagonals
 * where they meet.
 */
private fun DrawScope.drawFlagEn(width: Float, height: Float) {
    val palette = ColorTheme
    drawRect(color = palette.ukBlue, size = Size(width, height))
    val startEndPairs = listOf(
        Offset(x = 0f, y = 0f) to Offset(x = width, y = height),
        Offset(x = width, y = 0f) to Offset(x = 0f, y = height)
    )
    startEndPairs.forEach { pair ->
        drawLine(palette.flagWhite, pair.first, pair.second, height * 0.2f)
    }
    startEndPairs.forEach { pair ->
        drawLine(palette.ukRed, pair.first, pair.second, height * 0.08f)
    }
    drawRect(
        color = palette.flagWhite,
        topLeft = Offset(x = 0f, y = height * 0.35f),
        size = Size(width, height * 0.3f)
    )
    // The vertical arm's width is based on height, not width, so both arms of the cross are
    // equally thick.
    drawRect(
        color = palette.flagWhite,
        topLeft = Offset(x = width / 2f - height * 0.15f, y = 0f),
        size = Size(height * 0.3f, height)
    )
    drawRect(
        color = palette.ukRed,
        topLeft = Offset(x = 0f, y = height * 0.41f),
        size = Size(width, height * 0.18f)
    )
    drawRect(
        color = palette.ukRed,
        topLeft = Offset(x = width / 2f - height * 0.09f, y = 0f),
        size = Size(height * 0.18f, height)
    )
}

/**
 * The body reuses the flame outline in a box inset 13% on each side and lifted tailWidth from the
 * bottom. Its height pulses ±3%. Stroking that outline tailWidth*2 wide with round joins widens it
 * by tailWidth all round and rounds its corners, and the bottom margin keeps that stroke inside
 * the drawing size.
 */
fun DrawScope.drawBubbles(time: Double) {
    val palette = ColorTheme
    val pulse = sin(7 * time).toFloat() * 0.03f + 1f
    val tailWidth = size.width * 0.08f
    val bodyHeight = size.height * 0.8f * pulse
    val bubbleRect = Rect(
        left = size.width * 0.13f,
        top = size.height - tailWidth - bodyHeight,
        right = size.width * 0.87f,
        bottom = size.height - tailWidth
    )
    val bubble = createFlamePath(bubbleRect, time)
    val bubbleGradient = Brush.verticalGradient(
        colors = listOf(
            palette.bubbleTop,
            palette.bubbleBottom
        ),
        startY = bubbleRect.top,
        endY = bubbleRect.bottom
    )
    drawPath(bubble, bubbleGradient)
    drawPath(bubble, bubbleGradient, style = Stroke(width = tailWidth * 2f, join = StrokeJoin.Round))
    // Drawn after the body so the highlight sits on top, and stroked the same way so its corners
    // round as well.
    val tail = createFlameCorePath(bubbleRect, time)
    drawPath(tail, palette.bubbleHighlight)
    drawPath(tail, palette.bubbleHighlight, style = Stroke(width = tailWidth * 0.7f, join = StrokeJoin.Round))
    // Five dots cycle upward; progress is the fractional part of cycle, so each dot restarts at 0.
    // Speeds by index are 0.5, 0.6, 0.7, 0.5, 0.6. A dot starts at the box's middle height and at
    // progress 1 reaches 10% of the box height above the top, fading and shrinking as it rises.
    repeat(5) { index ->
        val phase = index * 1.9
        val cycle = (index % 3 * 0.1 + 0.5) * time + phase
        val progress = (cycle - floor(cycle)).toFloat()
        // A fixed per-dot sideways offset of up to 42% of the box width, plus a 6dp sway.
        val px = bubbleRect.center.x +
            (bubbleRect.right - bubbleRect.left) * 0.42f * sin(3.1 * phase).toFloat() +
            6 * density * sin(2 * time + phase).toFloat()
        val py = bubbleRect.top + (bubbleRect.bottom - bubbleRect.top) * (0.5f - 0.6f * progress)
        val fade = 1f - progress
        drawCircle(
            color = palette.bubbleHighlight.copy(alpha = fade),
            radius = 2.4f * density * fade,
            center = Offset(px, py)
        )
    }
}

/**
 * Burst that lives while time is between 0 and 1.9. Nothing is stored; each particle's angle,
 * distance, size and spin come from hash2d of its index with seed offsets 0 to 4, and particles
 * cycle through the tones colours and four shapes by index.
 */
fun DrawScope.drawParticles(
    time: Double,
    seed: Int,
    count: Int,
    velocity: Double,
    tones: List<Color>,
    scaleFactor: Float
) {
    if (time <= 0.0 || time >= 1.9) {
        return
    }
    // The smoothstep argument runs from 0 to 1 as time goes from 0.85 to 1.75.
    val fade = (1.0 - MathUtil.instance.smoothstep((time - 0.85) / 0.9)).toFloat()
    // Size grows in over the first 0.12 of time.
    val appear = min(time / 0.12, 1.0)
    repeat(count) { index ->
        val angle = MathUtil.instance.hash2d(index, seed) * 2.0 * PI
        // Ease-out travel: 1 - exp(-3.2t) is about 0.80 at t 0.5, so most of the distance is
        // covered early; the base distance is 400 plus 520 times a hash value.
        val travel = (400.0 + 520.0 * MathUtil.instance.hash2d(index, seed + 1)) * velocity / 3.2 * (1.0 - exp(-3.2 * time))
        val size = ((5.0 + MathUtil.instance.hash2d(index, seed + 2) * 7.0) * appear * (fade * 0.45 + 0.55)).toFloat() * scaleFactor
        val spin = MathUtil.instance.hash2d(index, seed + 3) * 6.0 + (3.0 + 7.0 * MathUtil.instance.hash2d(index, seed + 4)) * time
        val particleColor = tones[index % tones.size].copy(alpha = fade)
        withTransform({
            translate(
                center.x + (cos(angle) * travel).toFloat() * scaleFactor,
                center.y + (sin(angle) * travel * 0.88 + 64.0 * time * time).toFloat() * scaleFactor
            )
            // Spin is in radians, and rotate takes degrees.
            rotate((spin * 180.0 / PI).toFloat(), Offset.Zero)
        }) {
            // Shape cycles through disc, rounded bar, star and ring.
            when (index % 4) {
                0 -> drawCircle(particleColor, size / 2f, Offset.Zero)
                1 -> drawRoundRect(
                    color = particleColor,
                    topLeft = Offset(-size, -size * 0.3f),
                    size = Size(size * 2f, size * 0.6f),
                    cornerRadius = CornerRadius(size * 0.3f, size * 0.3f)
                )
                2 -> drawPath(createStarPath(size * 0.95f), particleColor)
                else -> drawCircle(particleColor, size * 0.55f, Offset.Zero, style = Stroke(scaleFactor * 2.4f))
            }
        }
    }
}

/**
 * Uses fixed coordinates above and right of the origin (x 40..64, y -64..-40), so the caller must
 * translate to the card corner first. Selected draws a 24-unit rounded square with a dot at its
 * centre (52, -52). Otherwise it draws a speaker with two sound arcs.
 */
fun DrawScope.drawWidgetCardBadge(selected: Boolean, badgeColor: Color, checkColor: Color) {
    if (selected) {
        drawRoundRect(
            color = badgeColor,
            topLeft = Offset(x = 40f, y = -64f),
            size = Size(24f, 24f),
            cornerRadius = CornerRadius(7f, 7f)
        )
        drawCircle(checkColor, 7f, Offset(x = 52f, y = -52f))
    } else {
        val fillColor = ColorTheme.speakerColor
        // Speaker body spans x 44..48 and its cone reaches 53.5 with y -64..-49, centred
        // vertically on -56.5 like the arcs.
        val outline = Path().also { path ->
            path.moveTo(x = 44f, y = -59.5f)
            path.lineTo(x = 48f, y = -59.5f)
            path.lineTo(x = 53.5f, y = -64f)
            path.lineTo(x = 53.5f, y = -49f)
            path.lineTo(x = 48f, y = -53.5f)
            path.lineTo(x = 44f, y = -53.5f)
            path.close()
        }
        drawPath(outline, fillColor)
        // Stroking over the fill rounds the polygon's corners and grows it by 0.7.
        drawPath(outline, fillColor, style = Stroke(1.4f, join = StrokeJoin.Round))
        // Arcs of radius 4 and 8 centred on (54.5, -56.5), each spanning -42° to 42° on the right
        // of the speaker.
        listOf(4f, 8f).forEach { offset ->
            drawArc(
                color = fillColor,
                startAngle = -42f,
                sweepAngle = 84f,
                useCenter = false,
                topLeft = Offset(x = 54.5f - offset, y = -56.5f - offset),
                size = Size(offset * 2f, offset * 2f),
                style = Stroke(1.8f, cap = StrokeCap.Round)
            )
        }
    }
}

/**
 * Returns before time 0.2, and opacity fades in between 0.2 and 0.45. The outer transform slides
 * the grip up from 11 units high to rest by time 1 and grows its height from 0.6 to 1.06 at time
 * 1.15, pivoting on the top. Example at time 0.5: opacity 1, shift -5.5, vertical scale 0.8.
 */
fun DrawScope.drawWidgetGrip(x: Float, y: Float, color: Color, time: Double) {
    val widthPx = 15f
    val radiusPx = 7.5f
    val progress = ((time - 0.2) / 0.25).coerceIn(0.0, 1.0).toFloat()
    if (progress <= 0f) {
        return
    }
    // Bars hang down from 20 units above y, 15 wide and centred on x.
    val top = y - 20
    withTransform({
        translate(
            left = 0f,
            top = (1f - time.coerceIn(0.0, 1.0).toFloat()) * -11f
        )
        scale(
            scaleX = 1f,
            scaleY = time.coerceIn(0.0, 1.15).toFloat() * 0.4f + 0.6f,
            pivot = Offset(x = x, y = top)
        )
    }) {
        tones.forEachIndexed { index, tone ->
            withTransform({
                // Each bar is shifted by its offset, then rotated about the grip's top point,
                // which fans the bars out.
                translate(left = tone.offsetX, top = 0f)
                rotate(tone.rotation, Offset(x = x, y = top))
            }) {
                val cornerRadius = CornerRadius(radiusPx, radiusPx)
                drawRoundRect(
                    color = color.copy(alpha = progress),
                    topLeft = Offset(x = x - radiusPx, y = top),
                    size = Size(widthPx, tone.height),
                    cornerRadius = cornerRadius
                )
                // Only odd indices get the 9% black overlay, which with three bars is the middle
                // one.
                if (index % 2 != 0) {
                    drawRoundRect(
                        color = Color.Black.copy(alpha = progress * 0.09f),
                        topLeft = Offset(x = x - radiusPx, y = top),
                        size = Size(widthPx, tone.height),
                        cornerRadius = cornerRadius
                    )
                }
            }
        }
    }
}
