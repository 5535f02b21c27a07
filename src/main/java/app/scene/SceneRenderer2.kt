/*
 * Paints an animated sky into a Compose DrawScope: a vertical gradient, a broad glow, twinkling
 * stars at night, drifting clouds, and either a rayed sun or a crescent moon at one fixed sky
 * position. Subclasses supply only the palette, and every position is derived from the TopicStage
 * geometry and the time snapshot. Path builders return fresh Path objects that the draw methods
 * fill immediately. Star positions come from a deterministic hash, so they stay put from frame to
 * frame.
 */
package app.scene

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.withTransform
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.sin

/** The receiver form of [scaleAlpha]: the colour with its alpha scaled by [factor], clamped to 0..1. */
fun Color.scaleAlpha(factor: Float): Color = copy(alpha = alpha * factor.coerceIn(0f, 1f))

/**
 * Base for a sky renderer bound to one stage; a subclass must provide the colours through palette.
 */
abstract class SceneRenderer2(
    val stage: TopicStage,
) {
    abstract val palette: TopicSkyColors

    val scale: Float
        get() = stage.anchor

    val groundY: Float
        get() = stage.base

    val leftX: Float
        get() = stage.inset

    val elapsedTime: Double
        get() = stage.time

    val size: Size
        get() = stage.size

    val isNight: Boolean
        get() = stage.isNight

    // Snapshot of stage.time taken once at construction, unlike elapsedTime, which reads it live;
    // every animation below uses this snapshot, so one instance always draws the same moment.
    val time: Float = stage.time.toFloat()


    // The code uses speed as the drawing scale and size as the horizontal drift rate per unit of
    // time; y is a height above groundY.
    private class Cloud(
        val x: Float,
        val y: Float,
        val speed: Float,
        val size: Float,
    )

    private val layers: List<Cloud> = listOf(
        Cloud(0f, 112f, 0.44f, 2f),
        Cloud(125f, 94f, 0.36f, 2f),
        Cloud(250f, 128f, 0.32f, 2f),
    )

    // Modulo whose result is never negative for a positive modulus, e.g. mod(-10, 300) = 290 where
    // plain % gives -10.
    fun mod(value: Float, modulus: Float): Float {
        val result = value % modulus
        return if (result < 0f) result + modulus else result
    }

    // Maps progress 0..1 across the width minus a leftX inset on both sides, e.g. width 400, leftX
    // 20, progress 0.1 gives 20 + 360 * 0.1 = 56.
    fun lerpX(progress: Float): Float {
        return leftX + (size.width - leftX * 2) * progress
    }

    // Builds a cloud from a rounded base and three ovals; center is the left edge, not the middle,
    // and the shape spans 92 * scale to the right, while drift lifts only the middle oval.
    fun createCloud(
        center: Offset,
        scale: Float,
        drift: Float,
    ): Path {
        val path = Path()
        path.addRoundRect(
            RoundRect(
                left = center.x,
                top = center.y + 16f * scale,
                right = center.x + 92f * scale,
                bottom = center.y + 38f * scale,
                cornerRadius = CornerRadius(11f * scale, 11f * scale)
            )
        )
        path.addOval(
            Rect(
                center.x + 10f * scale,
                center.y + 4f * scale,
                center.x + 44f * scale,
                center.y + 36f * scale
            )
        )
        path.addOval(
            Rect(
                center.x + 32f * scale,
                center.y - 4f * scale - drift,
                center.x + 70f * scale,
                center.y + 34f * scale - drift
            )
        )
        path.addOval(
            Rect(
                center.x + 58f * scale,
                center.y + 8f * scale,
                center.x + 84f * scale,
                center.y + 34f * scale
            )
        )
        return path
    }

    fun drawClouds(drawScope: DrawScope) {
        // The wrap width is 120 wider than the view, so after the -60 shift each cloud moves from
        // x = -60 to width + 60 and re-enters from the left.
        val width = size.width + 120f

        // For layer 1 at time 10: mod(125 + 10 * 2, width + 120) - 60 = 85, and y bobs at most 1.5
        // around groundY - 94.
        layers.forEachIndexed { index, layer ->
            val x = mod(layer.x + time * layer.size, width) - 60f
            val y = groundY - layer.y + kotlin.math.sin(time * 0.6f + index * 1.7f) * 1.5f

            val cloudPath = createCloud(
                center = Offset(x, y),
                scale = layer.speed,
                drift = kotlin.math.sin(time * 0.9f + index * 2.3f) * 0.8f
            )

            drawScope.drawPath(
                path = cloudPath,
                color = palette.cloud,
            )

            // Shifted copy of the cloud, clipped to the cloud's outline
            drawScope.clipPath(cloudPath) {
                // The copy is moved up by 4 * speed, so inside the clip the shade covers
                // everything except a band of that height along the bottom edge, where the base
                // cloud colour shows.
                drawPath(
                    translatePath(cloudPath, 0f, -4f * layer.speed),
                    palette.cloudShade
                )
            }
        }
    }

    // Cubic ease that clamps its input first, e.g. 0.25 gives 0.15625 and 0.5 gives 0.5.
    fun smoothstep(x: Float): Float {
        val t = x.coerceIn(0f, 1f)
        return t * t * (3 - 2 * t)
    }

    // Hash-based pseudo random value in [0, 1)
    fun random(seed: Int, offset: Int): Float {
        // The same seed and offset always give the same value; different offsets act as separate
        // streams for one seed.
        val n = sin(seed * 12.9898 + offset * 78.233) * 43758.5453
        return (n - floor(n)).toFloat()
    }

    // Shared anchor for the moon, the sun and the background glow: 10% across the inset width and
    // 64 above groundY, bobbing by up to 1.5.
    fun moonCenter(): Offset {
        val moonX = lerpX(0.1f)
        val moonY = groundY - 64f + sin(time * 0.5f) * 1.5f
        return Offset(moonX, moonY)
    }

    // Eight vertices 45 degrees apart alternate between radius and 0.34 * radius, which gives a
    // four-pointed star.
    fun createStar(center: Offset, radius: Float): Path {
        val path = Path()
        for (i in 0 until 8) {
            val r = if (i % 2 == 0) radius else radius * 0.34f
            val angle = i * PI.toFloat() / 4f
            val x = center.x + cos(angle) * r
            val y = center.y + sin(angle) * r
            if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        path.close()
        return path
    }

    fun createCircle(center: Offset, radius: Float): Path {
        val path = Path()
        path.addOval(
            Rect(
                left = center.x - radius,
                top = center.y - radius,
                right = center.x + radius,
                bottom = center.y + radius
            )
        )
        return path
    }
    fun drawGlow(drawScope: DrawScope, center: Offset, radius: Float, color: Color, alpha: Float) {
        // A zero radius or alpha draws nothing, and the early return also keeps an invalid
        // gradient radius away from radialGradient.
        if (radius <= 0f || alpha <= 0f) return

        // Fades from the colour at the given alpha in the middle to fully transparent at the edge.
        drawScope.drawPath(
            createCircle(center, radius),
            brush = Brush.radialGradient(
                listOf(
                    color.scaleAlpha(alpha),
                    color.scaleAlpha(0f),
                ),
                center = center,
                radius = radius
            ),
        )
    }

    fun createEllipse(center: Offset, width: Float, height: Float): Path {
        val path = Path()
        path.addOval(
            Rect(
                left = center.x - width / 2f,
                top = center.y - height / 2f,
                right = center.x + width / 2f,
                bottom = center.y + height / 2f
            )
        )
        return path
    }

    fun createRect(left: Float, top: Float, width: Float, height: Float): Path {
        val path = Path()
        path.addRect(Rect(left, top, left + width, top + height))
        return path
    }

    fun createRoundRect(
        left: Float,
        top: Float,
        width: Float,
        height: Float,
        radius: Float,
    ): Path {
        val path = Path()
        path.addRoundRect(
            RoundRect(
                left = left,
                top = top,
                right = left + width,
                bottom = top + height,
                cornerRadius = CornerRadius(radius, radius)
            )
        )
        return path
    }

    fun createRoundRectFromRect(rect: Rect, radius: Float): Path {
        return createRoundRect(
            rect.left,
            rect.top,
            rect.right - rect.left,
            rect.bottom - rect.top,
            radius
        )
    }

    fun translatePath(path: Path, dx: Float, dy: Float): Path {
        val translated = Path()
        translated.addPath(path, Offset(dx, dy))
        return translated
    }

    // Draws through the platform canvas so that the font weight can be chosen.
    fun drawSceneText(
        drawScope: DrawScope,
        text: String,
        center: Offset,
        textSize: Float,
        color: Color,
        weight: Int = 900,
        leftAlign: Boolean = false,
    ) {
        if (text.isEmpty() || color.alpha <= 0f) return
        // The paint returned for the weight has its size, colour and alignment overwritten on
        // every call.
        val paint = PaintCache.getPaint(weight).apply {
            this.textSize = textSize
            this.color = color.toArgb()
            textAlign = if (leftAlign) android.graphics.Paint.Align.LEFT else android.graphics.Paint.Align.CENTER
        }
        val fontMetrics = paint.fontMetrics
        // Centres the text vertically on center.y: ascent is negative, so with ascent -20 and
        // descent 5 the baseline is center.y + 7.5.
        val baseline = center.y - (fontMetrics.ascent + fontMetrics.descent) / 2f
        drawScope.drawContext.canvas.nativeCanvas.drawText(
            text,
            center.x,
            baseline,
            paint
        )
    }

    // Three faint halo rings are drawn at radius + 7, + 15 and + 23, with alpha 0.08, 0.06 and
    // 0.04, each wobbling by up to 1.5.
    fun drawMoon(drawScope: DrawScope, center: Offset, radius: Float) {
        // Halo
        repeat(3) { i ->
            val haloRadius = radius + 7f + i * 8f + sin(time * 0.8f + i) * 1.5f
            drawScope.drawPath(
                createCircle(center, haloRadius),
                palette.orb.scaleAlpha(0.08f - i * 0.02f),
            )
        }
        // Moon body, drawn on its own layer so the shadow can cut into it
        val bodyRect = Rect(
            left = center.x - radius - 1f,
            top = center.y - radius - 1f,
            right = center.x + radius + 1f,
            bottom = center.y + radius + 1f
        )
        // The layer bounds are one pixel wider than the disc on every side; the DstOut cut below
        // erases only this layer, not the sky beneath, so it must come between saveLayer and
        // restore.
        drawScope.drawContext.canvas.saveLayer(bodyRect, Paint())
        drawScope.drawPath(
            createCircle(center, radius),
            Brush.linearGradient(
                listOf(Color(0xFFFFF9E0), Color(0xFFFFE39A)),
                start = Offset(center.x - radius, center.y - radius),
                end = Offset(center.x + 0.6f * radius, center.y + radius),
            ),
        )
        // Craters: offset x, offset y, radius
        for ((dx, dy, craterRadius) in listOf(
            Triple(-4.6f, 1.8f, 1.8f),
            Triple(-6.2f, -3.2f, 1.1f),
            Triple(-1.8f, 6.0f, 1.0f),
        )) {
            // Crater offsets and sizes are fixed pixels that do not scale with radius.
            drawScope.drawPath(
                createCircle(Offset(center.x + dx, center.y + dy), craterRadius),
                Color(0xFFEFCB7C).scaleAlpha(0.75f),
            )
        }
        // Offset disc cut out of the layer leaves the crescent
        drawScope.drawPath(
            createCircle(Offset(center.x + 0.5f * radius, center.y - 0.26f * radius), radius * 0.86f),
            Color.Black,
            blendMode = BlendMode.DstOut,
        )
        // Composites the crescent onto the canvas; without this restore the save stack stays
        // unbalanced.
        drawScope.drawContext.canvas.restore()
    }

    fun drawSun(drawScope: DrawScope) {
        val center = moonCenter()
        // At night the moon takes the sun's place at the same centre.
        if (isNight) {
            drawMoon(drawScope, center, 10.5f)
            return
        }

        // Two halo discs of radius 17.85 and 23.1 with alpha 0.16 and 0.11, both pulsing by 4%.
        repeat(2) { i ->
            drawScope.drawPath(
                createCircle(
                    center,
                    10.5f * (1.7f + i * 0.5f) * (1f + sin(time * 1.5f) * 0.04f)
                ),
                palette.orb.scaleAlpha(0.16f - i * 0.05f),
            )
        }

        // Ten rays spaced 36 degrees apart turn slowly together; an even ray is 2.31 to 6.51 long,
        // and an odd ray is 0.62 of that.
        repeat(10) { i ->
            val length = 10.5f * (0.42f + sin(time * 2.4f + i * 2.2f) * 0.2f) *
                    (if (i % 2 == 0) 1f else 0.62f)
            val angle = i * PI.toFloat() / 5f + time * 0.14f

            // The translate comes before the rotate, so rotating about Offset.Zero turns each ray
            // around the sun's centre.
            drawScope.withTransform(
                {
                    translate(center.x, center.y)
                    rotate(degrees = Math.toDegrees(angle.toDouble()).toFloat(), pivot = Offset.Zero)
                }
            ) {
                // Rays start just outside the sun's disc
                val y = -14.070001f - length
                drawPath(
                    path = createRoundRect(
                        left = -1.7f,
                        top = y,
                        width = 3.4f,
                        height = length,
                        radius = 1.7f
                    ),
                    color = palette.orb.scaleAlpha(0.92f)
                )
            }
        }

        // The gradient centre is shifted up and to the left by 0.3 and 0.35 of the radius, and its
        // radius is 1.5 times the disc's, which lightens the upper left.
        drawScope.drawPath(
            createCircle(center, 10.5f),
            Brush.radialGradient(
                listOf(palette.orb, palette.orb, palette.orbGlow),
                Offset(center.x - 3.15f, center.y - 3.675f),
                15.75f,
            ),
        )
        drawScope.drawPath(
            createEllipse(
                Offset(center.x - 3.57f, center.y - 5.25f),
                6.3f,
                3.7800002f
            ),
            Color.White.scaleAlpha(0.55f),
        )
    }

    fun draw(drawScope: DrawScope) {

        // The sky gradient runs from the top to groundY; below groundY it stays at palette.low.
        drawScope.drawRect(
            brush = Brush.verticalGradient(
                listOf(
                    palette.top,
                    palette.low,
                ),
                startY = 0f,
                endY = groundY
            ),
            size = size,
        )
        // A glow 0.62 of the view width wide around the sun or moon position, stronger by day.
        drawGlow(
            drawScope,
            center = moonCenter(),
            radius = size.width * 0.62f,
            color = palette.orbGlow,
            alpha = if (isNight) 0.20f else 0.34f,
        )

        if (isNight) {
            // Stars land in x from 0 to width and in y from 0 to groundY - 34, from hash streams 1
            // and 2.
            for (i in 0 until 44) {
                val star = Offset(
                    size.width * random(i, 1),
                    (groundY - 34f) * random(i, 2),
                )

                // Twinkle alpha ranges from 0.35 to 1.0, and hash stream 3 gives each star its own
                // speed.
                val alpha = (0.35 + 0.65 * abs(sin(time * (0.6 + random(i, 3) * 1.6) + i))).toFloat()

                // Seven of the 44 stars, i = 0, 7, up to 42, are drawn as four-pointed stars of
                // radius 2 to 4; the rest are dots of radius 0.5 to 1.2 at 85% of their alpha.
                if (i % 7 == 0) {
                    drawScope.drawPath(
                        createStar(star, 2f + random(i, 4) * 2f),
                        Color.White.scaleAlpha(alpha),
                    )
                } else {
                    drawScope.drawPath(
                        createCircle(star, 0.5f + random(i, 4) * 0.7f),
                        Color.White.scaleAlpha(alpha * 0.85f),
                    )
                }
            }
        }
    }
}
