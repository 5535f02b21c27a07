/*
 * Draws a scene that repeats every 30 seconds. Each effect reads the wrapped clock time2, turns a
 * time window into an eased or linear phase, and uses that phase to place, size and fade hearts, a
 * traced outline, paired faces and a streaking star. drawStage maps a layer index to a group of
 * draw calls. stage2 is chosen once from stage.isNight and supplies most colors. Night-only and
 * day-only effects return early on isNight. The companion holds a keyframe table looked up by time
 * and one shared outfit.
 */
package app.scene

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import kotlin.math.PI
import kotlin.math.absoluteValue
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

class HeartAnimation(stage: TopicStage) : SceneRenderer2(stage) {
    /**
     * Wraps elapsedTime so the phase starts below repeat; for example, an elapsedTime of 41.5
     * gives 11.5.
     */
    val time2 get() = elapsedTime % 30.0
    val faceY get() = groundY - 8f
    val headY get() = groundY + 17.5f
    val lowerY get() = groundY - 19f
    val bottomY get() = groundY - 27f
    val anchor get() = Offset(lerpX(0.47f), groundY + 0.5f)
    /**
     * This is evaluated once at construction, so palette and every stage2 color stay tied to the
     * initial night or day choice.
     */
    val stage2 = if (stage.isNight) StageState.night() else StageState.day()

    override val palette: TopicSkyColors
        get() = stage2.skyColors()

    /**
     * Maps the window that starts at d and lasts d1 onto 0..1 before passing it to smoothstep;
     * with d=7.4 and d1=1.6, a time2 of 8.2 gives 0.5.
     */
    fun phaseEase(d: Double, d1: Double): Float = smoothstep(((time2 - d) / d1).toFloat())

    /**
     * Gives seconds since d in loop time, which is negative before d.
     */
    fun phaseOffset(d: Double): Float = (time2 - d).toFloat()

    /**
     * f is the heart's width, spanning d±0.5f, and s=0.9f is its height. The four cubics run from
     * the top notch down the left lobe to the tip at (d, g+s), then mirror back up the right lobe,
     * so the tip sits 0.45f below l. For f=4.6 the tip is 2.07 below l.
     */
    fun buildHeartPath(l: Offset, f: Float): Path {
        val s = 0.9f * f
        val d = l.x; val g = l.y - s * 0.5f
        return Path().apply {
            moveTo(d, g + s * 0.26f)
            cubicTo(d - f * 0.10f, g - s * 0.08f, d - f * 0.5f, g - s * 0.06f, d - f * 0.5f, g + s * 0.30f)
            cubicTo(d - f * 0.5f, g + s * 0.60f, d - f * 0.14f, g + s * 0.78f, d, g + s)
            cubicTo(d + f * 0.14f, g + s * 0.78f, d + f * 0.5f, g + s * 0.60f, d + f * 0.5f, g + s * 0.30f)
            cubicTo(d + f * 0.5f, g - s * 0.06f, d + f * 0.10f, g - s * 0.08f, d, g + s * 0.26f)
            close()
        }
    }

    /**
     * f1 is opacity, and zero or below draws nothing. Drawing order is the base fill, then a glow
     * copy shifted up-left and clipped to the outline, then a white highlight oval on the
     * upper-left lobe.
     */
    fun DrawScope.fillHeart(l: Offset, f: Float, f1: Float = 1f) {
        if (f1 <= 0f) return
        val path = buildHeartPath(l, f)
        val d = l.x
        val d1 = l.y
        // A partially visible heart is drawn into a translucent layer
        if (f1 < 1f) {
            drawContext.canvas.saveLayer(
                Rect(d - f, d1 - f, d + f, d1 + f),
                Paint().apply { alpha = f1.coerceIn(0f, 1f) },
            )
        }
        drawPath(path, stage2.heartColor())
        // The clip keeps the shifted glow copy inside the outline, so only its overlap shows, as a
        // lit edge.
        clipPath(path) {
            drawPath(path.translated(-f * 0.08f, -f * 0.10f), stage2.glowColor())
        }
        drawPath(
            ovalPath(Offset(d - f * 0.22f, d1 - f * 0.20f), f * 0.22f, f * 0.14f),
            Color.White.scaledAlpha(0.7f),
        )
        // Must use the same condition as the saveLayer above, so the canvas save stack stays
        // balanced.
        if (f1 < 1f) {
            drawContext.canvas.restore()
        }
    }

    /**
     * Clamps the input, then eases out; for example, 0.5 gives 0.875.
     */
    fun easeOutCubic(f: Float): Float {
        val t = f.coerceIn(0f, 1f)
        return 1f - (1f - t) * (1f - t) * (1f - t)
    }

    /**
     * Goes from 0 at t=0 to 1 at t=1 but overshoots in between; t=0.5 gives 1.05 and t=0.7 gives
     * about 1.06.
     */
    fun easeOutBack(f: Float): Float {
        val t = f.coerceIn(0f, 1f)
        val t2 = t - 1f
        return 1f + t2 * t2 * (2.4f * t2 + 1.4f)
    }

    /**
     * f=0 returns l and f=1 returns l1. f is not clamped.
     */
    fun lerpPoint(l: Offset, l1: Offset, f: Float): Offset =
        Offset(
            l.x + (l1.x - l.x) * f,
            l.y + (l1.y - l.y) * f,
        )

    /**
     * f is time into the pulse, f1 is the rise length, f2 is the fall length and f3 is the total
     * length. min keeps the lower of the rising and falling edges, and outside (0, f3) the result
     * is 0.
     */
    fun pulseBell(f: Float, f1: Float, f2: Float, f3: Float): Float =
        if (f > 0f && f < f3) {
            min(
                smoothstep(f / f1),
                1f - smoothstep((f - f3 + f2) / f2),
            )
        } else {
            0f
        }

    fun toDegrees(f: Float): Float = Math.toDegrees(f.toDouble()).toFloat()

    /**
     * Index 0 draws the base scene and 1 draws this class's own overlay effects. 2, 3 and 4 hand
     * this renderer and scope to the helper groups, and any other value, including negatives, goes
     * to else.
     */
    fun DrawScope.drawStage(i: Int) {
        when (i) {
            0 -> draw(this)
            1 -> {
                drawSun(this)
                drawClouds(this)
                drawSparkles(this)
                drawBubble(this)
                drawRipple(this)
            }
            2 -> {
                drawBuildings(this@HeartAnimation, this)
                drawStars(this@HeartAnimation, this)
            }
            3 -> {
                drawGround(this@HeartAnimation, this)
                drawLandscape(this@HeartAnimation, this)
                drawTower(this@HeartAnimation, this)
                drawMidground(this@HeartAnimation, this)
                drawSunset(this@HeartAnimation, this)
            }
            4 -> {
                drawSea(this@HeartAnimation, this)
                drawShipSuperstructure(this@HeartAnimation, this)
                drawWakeBubbles(this@HeartAnimation, this)
                drawEmblem(this@HeartAnimation, this)
                drawHullAndRigging(this@HeartAnimation, this)
            }
            else -> {
                drawScene(this@HeartAnimation, this)
                drawHull(this@HeartAnimation, this)
                drawBoat(this@HeartAnimation, this)
                drawWaves(this@HeartAnimation, this)
                drawFlowers(this@HeartAnimation, this)
                drawTwinkles(this@HeartAnimation, this)
            }
        }
    }

    /**
     * Builds ten points around a center at lerpX(0.68), 66 above the ground line. Their order runs
     * from the top notch around the left lobe to the bottom tip and back up the right, so
     * consecutive points trace a heart outline. X is scaled by 1.15 and y by 1.05.
     */
    private fun buildPositions(): List<Offset> {
        val d = lerpX(0.68f)
        val d1 = groundY - 66f
        val l1 = Offset(d, d1)
        val list = listOf(
            0f to -2.5f, -6f to -7.5f, -11f to -3.5f, -9f to 3.5f, -4.5f to 8f,
            0f to 12f, 4.5f to 8f, 9f to 3.5f, 11f to -3.5f, 6f to -7.5f,
        )
        return list.map { (sx, sy) ->
            Offset(
                l1.x + sx * 1.15f,
                l1.y + sy * 1.05f,
            )
        }
    }

    /**
     * Night only. f fades in from 7.4 to 9.0 and out from 12.6 to 13.8 loop seconds. f1 counts how
     * many outline segments are drawn: at f=0.35, f1=3.5, so segments 0 to 2 are full and segment
     * 3 is half drawn.
     */
    private fun drawSparkles(scope: DrawScope) {
        if (!isNight) return
        val positions = buildPositions()
        val f = phaseEase(7.3999999999999995, 1.6) * (1f - phaseEase(12.6, 1.2))
        if (f > 0.01f) {
            val path = Path()
            val f1 = f * positions.size
            for (i in positions.indices) {
                val f2 = (f1 - i).coerceIn(0f, 1f)
                // Segments complete in index order, so the first empty segment means every later
                // one is empty too.
                if (f2 <= 0f) break
                val l5 = positions[i]
                // The modulo joins the last point back to the first and closes the outline.
                val l6 = positions[(i + 1) % positions.size]
                path.moveTo(l5.x, l5.y)
                val l7 = lerpPoint(l5, l6, f2)
                path.lineTo(l7.x, l7.y)
            }
            scope.drawPath(
                path,
                stage2.waterColor().scaledAlpha(0.55f * f),
                style = Stroke(
                    width = 0.6f,
                    cap = StrokeCap.Round,
                    pathEffect = PathEffect.dashPathEffect(floatArrayOf(1.6f, 1.4f)),
                ),
            )
            val l3 = Offset(lerpX(0.68f), groundY - 64f)
            drawGlow(scope, l3, 22f, stage2.glowColor(), f * 0.18f)
        }
        // Dots are drawn even when f is near zero, so they twinkle before and after the outline
        // phase.
        positions.forEachIndexed { i, l4 ->
            val d = time
            val f3 = (0.9 + i * 0.2)
            // The absolute sine keeps brightness between 0.55 and 1.0, and each index gets its own
            // speed and phase.
            val f4 = (sin(d * f3 + i * 1.3).absoluteValue * 0.45 + 0.55).toFloat()
            val f5 = f4 * (0.5f + f * 0.5f)
            scope.drawPath(
                circlePath(l4, 0.7f + f * 0.5f),
                Color.White.scaledAlpha(f5),
            )
            // Only indices 0, 3, 6 and 9 also get a star.
            if (i % 3 != 0) return@forEachIndexed
            scope.drawPath(
                createStar(
                    l4,
                    1.8f + f * 1.2f,
                ),
                Color.White.scaledAlpha(f5 * 0.8f),
            )
        }
    }

    /**
     * l is the center. f scales the control height of both quadratic arcs, so a negative f flips
     * them to the other side. Paths drawn later paint over earlier ones, so the ovals cover the
     * base of the arcs.
     */
    private fun drawFace(scope: DrawScope, l: Offset, f: Float) {
        val face = Path().apply {
            addOval(
                Rect(
                    l.x - 3.4f,
                    l.y - 1.4f,
                    l.x - 3.4f + 6.8f,
                    l.y - 1.4f + 2.8f,
                ),
            )
            addOval(
                Rect(
                    l.x - 4.6f,
                    l.y - 2.1f,
                    l.x - 4.6f + 2.6f,
                    l.y - 2.1f + 2.4f,
                ),
            )
        }
        for (f2 in listOf(-1f, 1f)) {
            val path = Path().apply {
                moveTo(l.x - 1.4f, l.y - 0.4f)
                quadraticTo(
                    l.x + 0.4f + f2 * 0.6f,
                    l.y - 6.4f * f,
                    l.x + 2.2f,
                    l.y - 0.4f,
                )
            }
            scope.drawPath(path, if (f2 < 0f) stage2.faceLight() else stage2.faceShade())
        }
        val face2 = Path().apply {
            moveTo(l.x + 2.6f, l.y - 0.6f)
            lineTo(l.x + 6f, l.y - 1.8f)
            lineTo(l.x + 6f, l.y + 1.2f)
            close()
        }
        val mouth = Path().apply {
            moveTo(l.x - 5.6f, l.y - 1f)
            lineTo(l.x - 4.5f, l.y - 1.5f)
            lineTo(l.x - 4.5f, l.y - 0.4f)
            close()
        }
        scope.drawPath(face2, stage2.faceLight())
        scope.drawPath(face, stage2.faceShade())
        scope.drawPath(
            circlePath(Offset(l.x - 3.9f, l.y - 1.2f), 0.4f),
            stage2.outlineColor(),
        )
        scope.drawPath(mouth, stage2.mouthColor())
    }

    /**
     * Day only. f runs from 0 to 1 over 6.4 seconds starting at 10.2, moving the center from
     * lerpX(1.08) to lerpX(-0.12) while y grows by 5.
     */
    private fun drawRipple(scope: DrawScope) {
        if (isNight) return
        val f = phaseOffset(10.2) / 6.4f
        if (f <= 0f || f >= 1f) return
        val d = lerpX(1.08f) - (lerpX(1.08f) - lerpX(-0.12f)) * f
        val d1 = groundY - 71f + 5f * f
        val l = Offset(d, d1)
        // The two faces sit 6 units either side of center and circle on a 3.5 by 2.6 ellipse, half
        // a turn apart.
        repeat(2) { i ->
            val f1 = i.toFloat()
            val f2 = time * 2.2f + PI.toFloat() * f1
            val lx = l.x + 6f * (2f * f1 - 1f) + cos(f2) * 3.5f
            val ly = l.y + sin(f2) * 2.6f
            val l2 = Offset(lx, ly)
            val mouthOpen = sin(time * 11 + 1.9f * f1).toFloat()
            drawFace(scope, l2, mouthOpen)
        }
        // f*6.4 turns the phase back into seconds since 10.2, so the heart pulse runs from 12.8 to
        // 14.4 loop seconds. It rises 6 to 10 above the pair, and its width overshoots through
        // easeOutBack before settling at 4.6 once f3 reaches about 0.71.
        val f3 = pulseBell(f * 6.4f - 2.6f, 0.3f, 0.6f, 1.6f)
        if (f3 <= 0.01f) return
        val l1 = Offset(l.x, l.y - 6f - 4f * f3)
        val f4 = easeOutBack(1.4f * f3) * 4.6f
        scope.fillHeart(l1, f4, f3)
    }

    /**
     * Night only, for 0.8 seconds from 24.6. The star head moves 60 left and 14 down, and the tail
     * starts 18 right of and 4.2 above the head.
     */
    private fun drawBubble(scope: DrawScope) {
        if (!isNight) return
        val f = phaseOffset(24.6) / 0.8f
        if (f <= 0f || f >= 1f) return
        val d = lerpX(0.96f) - 60f * f
        val d1 = groundY - 80f + 14f * f
        val l = Offset(d, d1)
        val l1 = Offset(l.x + 18f, l.y - 4.2f)
        val line = Path().apply {
            moveTo(l1.x, l1.y)
            lineTo(l.x, l.y)
        }
        // Brightness is 0 at both ends of the window and peaks at 1 halfway through.
        val f1 = sin(f * PI.toFloat())
        scope.drawPath(
            line,
            Brush.linearGradient(
                listOf(
                    Color.White.scaledAlpha(0f),
                    Color.White.scaledAlpha(0.9f * f1),
                ),
                l1,
                l,
            ),
            style = Stroke(width = 1.1f, cap = StrokeCap.Round),
        )
        val s = createStar(l, 2.2f)
        scope.drawPath(s, Color.White.scaledAlpha(f1))
    }

    companion object {
        /**
         * Every outfit() call returns this same instance.
         */
        private val defaultOutfit = Outfit(Hat.Beret, neckwear = Neckwear.BowTie)

        // Scripted keyframes over the 30-second loop
        private val keyframes = listOf(
            TopicCue(false, null, 1.6),
            TopicCue(true, Offset(0.06f, -0.01f), 2.8),
            TopicCue(true, Offset(0.22f, -0.12f), 3.9, emotion = MascotMood.Surprised),
            TopicCue(true, Offset(0.4f, -0.07f), 5.0, emotion = MascotMood.Surprised),
            TopicCue(true, Offset(0.47f, -0.005f), 5.8),
            TopicCue(true, Offset(0.45f, -0.045f), 7.8, emotion = MascotMood.Happy),
            TopicCue(true, null, 9.4, emotion = MascotMood.InLove),
            TopicCue(false, null, 13.2, emotion = MascotMood.InLove),
            TopicCue(false, null, 15.2),
            TopicCue(true, Offset(0.77f, -0.03f), 17.4, emotion = MascotMood.Happy),
            TopicCue(true, Offset(0.77f, -0.05f), 20.8, emotion = MascotMood.InLove),
            TopicCue(false, null, 21.400000000000002),
            TopicCue(true, Offset(0.71f, -0.1f), 23.2, true),
            TopicCue(true, Offset(0.45f, -0.02f), 25.4),
            TopicCue(false, null, 26.2),
            TopicCue(true, Offset(0.66f, -0.11f), 28.4),
            TopicCue(false, null, 30.0),
        )

        /**
         * Builds a fresh night or day StageState and returns its packedPos.
         */
        fun getSpeed(z: Boolean): Long = (if (z) StageState.night() else StageState.day()).packedPos()

        /**
         * Delegates the lookup in the keyframe table to TopicCue.cueAt. The table's times increase
         * and end at 30.0, the length of the loop.
         */
        fun keyframeAt(d: Double): TopicCue = TopicCue.cueAt(d, keyframes)

        fun outfit(): Outfit = defaultOutfit
    }

    /**
     * Holds a position, size, angle and weight as read-only values.
     */
    class Sprite(
        val packedPos: Offset,
        val size: Float,
        val angle: Float,
        val weight: Float,
    )
}
