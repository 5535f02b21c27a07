/*
 * Paints an animated scene in layered passes on a 16-second loop derived from elapsed time: a
 * horizon haze band, wavy translucent ribbons, a striped teardrop envelope with a basket and flag
 * that rises from below the ground, three rocky peaks, and a brief streak at night. The day or
 * night palette is picked once from the stage when the object is built. drawLayer maps a pass
 * index to these private painters and to inherited ones. headPosition is recomputed on every read
 * from cycle and time, so each part hung from it moves together. The companion holds fixed
 * keyframes and cue timings.
 */
package app.scene

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.sin

class GraduateAvatar(stage: TopicStage) : SceneRenderer2(stage) {
    val theme = if (stage.isNight) AdvancedPalette.NIGHT else AdvancedPalette.DAY
    /**
     * Wraps elapsed time into the 16-second loop, so 37.5 becomes 5.5.
     */
    val cycle        get() = elapsedTime % 16.0

    override val palette: TopicSkyColors get() = theme.sky

    fun phaseFraction(s: Double, win: Double) = smoothstep(((cycle - s) / win).toFloat())
    /**
     * Seconds since mark s in the current loop, negative before it; feeds headPosition's rise and
     * drift.
     */
    fun phaseOffset(s: Double) = (cycle - s).toFloat()
    /**
     * Cubic ease-out on a clamped input: 0.5 maps to 1 - 0.5³ = 0.875, so most of the motion
     * happens early.
     */
    fun easeOut(p: Float): Float { val c = p.coerceIn(0f, 1f); val inv = 1f - c; return 1f - inv * inv * inv }

    // Ramps in over [fadeIn], ramps out over the last [fadeOut] of [length]; zero outside (0, length).
    fun pulse(t: Float, fadeIn: Float, fadeOut: Float, length: Float): Float {
        if (t > 0f && t < length) {
            // min lets whichever edge ramp is lower decide, so the fade-in and fade-out never add
            // together.
            return min(smoothstep(t / fadeIn), 1 - smoothstep((t - length + fadeOut) / fadeOut))
        }
        return 0f
    }

    private fun drawBackdrop(scope: DrawScope) = with(scope) {
        // The 70-pixel band starts 60 above groundY and so runs 10 below it; the gradient is
        // transparent at both edges and strongest in the middle, at 0.35 alpha at night and 0.70
        // by day.
        val cloud = groundY - 60f
        drawPath(createRect(0f, cloud, this@GraduateAvatar.size.width, 70f), Brush.linearGradient(listOf(theme.horizon.scaleAlpha(0f), theme.horizon.scaleAlpha(if (isNight) 0.35f else 0.70f), theme.horizon.scaleAlpha(0f)), Offset(0f, cloud), Offset(0f, cloud + 70f)))
    }

    private fun drawWaves(scope: DrawScope): Unit = with(scope) {
        // Zero strength skips every ribbon, including the path building.
        if (theme.auroraStrength <= 0f) return
        theme.aurora.forEachIndexed { i, brush ->
            val baseline = groundY - 118f + i * 12f
            val shape = { x: Float -> waveAt(this@GraduateAvatar, i, x) }
            // The top edge runs left to right along baseline plus the wave, and the bottom edge
            // returns 16 pixels lower with its own ripple, closing a ribbon; the 10-pixel
            // overshoot on both sides keeps the ends off screen.
            val out = Path().apply {
                moveTo(-10f, baseline)
                var x = -10f
                while (x <= this@GraduateAvatar.size.width + 10f) { lineTo(x, baseline + shape(x)); x += 5f }
                // Resets x so the return pass starts exactly at the right overshoot rather than
                // one step past it.
                x = this@GraduateAvatar.size.width + 10f
                while (x >= -10f) { lineTo(x, baseline + shape(x) + 16f + sin(x * 0.05f + time) * 5f); x -= 5f }
                close()
            }
            // Brightness swings between 0.5 and 1.0, and each layer is offset by 2 radians so the
            // ribbons do not flash together.
            val blink = 0.75f + 0.25f * sin(time * 0.9f + i * 2f)
            val palColor = listOf(brush.scaleAlpha(0f), brush.scaleAlpha(theme.auroraStrength * blink), brush.scaleAlpha(0f))
            // The vertical gradient spans baseline-10 to baseline+26 and is transparent at both
            // ends; with the default clamp mode, anything outside that span stays transparent as
            // well.
            drawPath(out, Brush.linearGradient(palColor, Offset(0f, baseline - 10f), Offset(0f, baseline + 26f)))
        }
    }

    private fun waveAt(s: GraduateAvatar, layer: Int, x: Float): Float {
        val t = s.time
        // A 9-pixel slow wave whose speed grows by 0.1 per layer (0.35 for layer 0, 0.55 for layer
        // 2), plus a 4-pixel ripple moving the other way; the sum stays within ±13.
        return 9f * sin(0.03f * x + t * (0.1f * layer + 0.35f) + layer * 1.6f) + 4f * sin(x * 0.081f - s.time * 0.5f)
    }

    private fun drawHead(scope: DrawScope): Unit = with(scope) {
        // Hidden for the first 1.9 s of each loop; headPosition starts 46 below groundY and climbs
        // from there.
        if (cycle <= 1.9) return
        val got = headPosition
        // Envelope outline: a radius-14 half circle centred 1.4 above the anchor, with cubic sides
        // meeting in a point 18.9 below it.
        val bas = Path().apply {
            moveTo(got.x, got.y + 18.9f)
            cubicTo(got.x - 6.2999997f, got.y + 15.400001f, got.x - 14f, got.y + 7f, got.x - 14f, got.y - 1.4f)
            val c = got.y - 1.4f
            // A start angle of 180° and a sweep of 180° trace the upper half, from the left side
            // over the top to the right side.
            arcTo(Rect(got.x - 14f, c - 14f, got.x + 14f, c + 14f), 180f, 180f, forceMoveTo = false)
            cubicTo(got.x + 14f, got.y + 7f, got.x + 6.2999997f, got.y + 15.400001f, got.x, got.y + 18.9f)
            close()
        }
        val bad = ClipOp.Intersect
        // Clipping keeps the stripes, seams and shading inside the envelope.
        clipPath(bas, bad) {
            val stripes = theme.balloon
            for (i in 0 until 6) {
                val ch = 3f
                val acc = got.x - 14f
                // Six stripes of 14/3 ≈ 4.67 pixels cover the 28-pixel width exactly; the extra
                // 0.3 overlap hides gaps, and colours cycle through theme.balloon.
                drawPath(createRect(acc + i * 14f / ch, got.y - 16.800001f, 14f / ch + 0.3f, 39.2f), stripes[i % stripes.size])
            }
            val pa = Path()
            for (bra in listOf(-0.62f, -0.22f, 0.22f, 0.62f)) {
                pa.moveTo(got.x, got.y - 15.68f)
                // Each seam bulges sideways by 1.45 times its offset, so bra = 0.62 puts the
                // control point about 12.6 pixels out.
                pa.quadraticBezierTo(got.x + 14f * bra * 1.45f, got.y, got.x + 14f * bra * 0.3f, got.y + 18.9f)
            }
            drawPath(pa, Color.Black.scaleAlpha(0.14f), style = Stroke(width = 0.5f))
            // The shading rectangle is larger than the envelope, and the off-centre radial
            // gradient grades from a highlight at the upper left to a darker rim.
            val sphere = createRect(got.x - 16.800001f, got.y - 18.199999f, 33.600002f, 39.2f)
            val cha = listOf(Color.White.scaleAlpha(0.32f), Color.White.scaleAlpha(0f), Color.Black.scaleAlpha(0.24f))
            val low = Brush.radialGradient(cha, Offset(got.x - 5.6f, got.y - 7f), 26.6f)
            drawPath(sphere, low)
            val shine = createEllipse(Offset(got.x - 6.2999997f, got.y - 8.400001f), 5.6f, 9.8f)
            drawPath(shine, Color.White.scaleAlpha(0.30f))
        }
        drawPath(createRoundRect(got.x - 2.4f, got.y + 17.92f, 4.8f, 1.4f, 0.6f), theme.basketShade)
        // Offsets are measured from the envelope's bottom point at +18.9: the burner sits 3.4
        // below it and the basket top 5 below it.
        val ro = got.y + 18.9f + 3.4f
        drawBurner(this@GraduateAvatar, this, Offset(got.x, ro))
        val ca = got.y + 18.9f + 5f
        val b = Rect(got.x - 3.6f, ca, got.x + 3.6f, ca + 5.2f)
        // Two ropes run from the neck to the basket's top corners, each inset by 0.6.
        val lins = Path().apply {
            moveTo(got.x - 2.4f, got.y + 18.199999f)
            lineTo(b.left + 0.6f, b.top)
            moveTo(got.x + 2.4f, got.y + 18.199999f)
            lineTo(b.right - 0.6f, b.top)
        }
        drawPath(lins, theme.rope, style = Stroke(width = 0.5f))
        // A single ±0.6 sway is shared by both hanging ellipses, so they swing together.
        val ye = sin(time * 2.1f) * 0.6f
        for (si in listOf(-1f, 1f)) {
            val bra = if (si < 0) b.left else b.right
            val source = Offset(bra, b.top + 1.4f)
            val tip = Offset(source.x + si * 0.8f + ye, source.y + 3.2f)
            drawPath(Path().apply { moveTo(source.x, source.y); lineTo(tip.x, tip.y) }, theme.rope, style = Stroke(width = 0.35f))
            drawPath(createEllipse(tip, 1.8f, 2.2f), theme.basketShade)
        }
        drawPath(createRoundRectFromRect(b, 1.2f), theme.flag)
        val na = Path().apply {
            for (i in 1..3) {
                // Three weave lines at the quarter points of the basket width.
                val linPos = b.left + (b.right - b.left) * i / 4
                moveTo(linPos, b.top + 1.4f); lineTo(linPos, b.bottom)
            }
        }
        drawPath(na, theme.basketShade.scaleAlpha(0.7f), style = Stroke(width = 0.35f))
        drawPath(createRect(b.left, b.top, b.right - b.left, 1.4f), theme.basketShade)
        // The flagpole stands on the right rim and is 4.6 tall; the triangle's tip flutters by
        // ±0.5.
        val flagRunner = Offset(b.right - 0.6f, b.top)
        drawPath(createRect(flagRunner.x - 0.2f, flagRunner.y - 4.6f, 0.4f, 4.6f), theme.rope)
        val flo = Path().apply {
            moveTo(flagRunner.x + 0.2f, flagRunner.y - 4.6f)
            lineTo(flagRunner.x + 3.6f, flagRunner.y - 3.8f + sin(time * 5f) * 0.5f)
            lineTo(flagRunner.x + 0.2f, flagRunner.y - 3f)
            close()
        }
        drawPath(flo, theme.flagShade)
        if (theme.glow > 0f) {
            // abs keeps the pulse positive, so glow alpha varies between 0.6 and 1.0 times
            // theme.glow.
            val co = 0.6f + 0.4f * abs(sin(time * 3f))
            drawGlow(scope, Offset(got.x, got.y + 16.800001f), radius = 10f, color = theme.balloon[1], alpha = theme.glow * co)
        }
    }

    /**
     * i eases a 112-pixel climb over the 6.4 s after mark 2.0; from 8.4, where that climb ends,
     * rise drifts the anchor right 3.2 px/s and up 0.96 px/s. For example, cycle 5.2 gives i =
     * easeOut(0.5) = 0.875, so y = groundY + 46 − 98 = groundY − 52, before the small sine sway is
     * added.
     */
    val headPosition get() = run { val i = easeOut(phaseOffset(2.0) / 6.4f); val j = phaseOffset(8.4); val rise = j.coerceAtLeast(0f) * 3.2f; val anchor = Offset(lerpX(0.72f) + rise + sin(time * 0.4f) * 3f, groundY + 46f - i * 112f - rise * 0.3f + sin(time * 1.3f) * 1.6f); anchor }

    private fun drawEyes(scope: DrawScope) = with(scope) {
        // Each triple is the peak's width fraction, its height above the ground and its base
        // half-width.
        for ((fx, top, wide) in listOf(Triple(0.05f, 46f, 28f), Triple(0.37f, 38f, 24f), Triple(0.98f, 52f, 32f))) {
            val baseX = lerpX(fx); val anchor = Offset(baseX, groundY - top)
            // The silhouette's base sits 14 below groundY, and a short curve rounds the tip.
            val sh = Path().apply { moveTo(anchor.x - wide, groundY + 14f); lineTo(anchor.x - 2f, anchor.y + 1f); quadraticBezierTo(anchor.x, anchor.y - 1f, anchor.x + 2f, anchor.y + 1f); lineTo(anchor.x + wide, groundY + 14f); close() }
            drawPath(sh, theme.rock)
            val shade = Path().apply { moveTo(anchor.x + 2f, anchor.y + 1f); lineTo(anchor.x + wide, groundY + 14f); lineTo(anchor.x + 3f, groundY + 14f); close() }
            drawPath(shade, theme.rockShade)
            val face = Path().apply { moveTo(anchor.x - wide * 0.28f, anchor.y + top * 0.30f); lineTo(anchor.x - 2f, anchor.y + 1f); quadraticBezierTo(anchor.x, anchor.y - 1f, anchor.x + 2f, anchor.y + 1f); lineTo(anchor.x + wide * 0.30f, anchor.y + top * 0.32f); lineTo(anchor.x + 1f, anchor.y + top * 0.22f); close() }
            drawPath(face, theme.rockLight)
            // A tint in the palette's low colour over the whole peak fades it into the sky: 0.3
            // alpha by day, 0.12 at night.
            drawPath(sh, getPalette().low.scaleAlpha(if (isNight) 0.12f else 0.3f))
        }
    }

    private fun drawSparkle(scope: DrawScope): Unit = with(scope) {
        if (!isNight) return
        // In every 7-second period the streak shows only while the phase is between 5 and 5.9.
        val phase = mod(time, 7f) - 5f
        if (phase > 0f && phase < 0.9f) {
            val p = phase / 0.9f
            val pos = Offset(lerpX(0.2f + 0.5f * p), groundY - 130f + 40f * p)
            // The tail points up and to the left, opposite the rightward and downward travel, and
            // fades with 1 - p.
            val spark = Offset(pos.x - 18f, pos.y - 14f)
            drawPath(Path().apply { moveTo(pos.x, pos.y); lineTo(spark.x, spark.y) }, Brush.linearGradient(listOf(Color.White.scaleAlpha(0.9f * (1f - p)), Color.White.scaleAlpha(0f)), pos, spark), style = Stroke(width = 1.2f, cap = StrokeCap.Round))
            drawPath(createCircle(pos, 1.1f), Color.White.scaleAlpha(1f - p))
        }
    }

    fun DrawScope.drawLayer(index: Int) {
        // Each index paints a fixed group from back to front; any index other than 0 to 4,
        // negative ones included, gets the last group.
        when (index) {
            0 -> { draw(this); drawBackdrop(this); drawWaves(this); drawSparkle(this) }
            1 -> { drawSun(this); drawRipples(this); drawClouds(this); drawEyes(this); drawFarHills(this); drawTicks(this); drawHead(this) }
            2 -> { drawSkyElements(this) }
            3 -> { drawAll(this); drawTerrain(this) }
            4 -> { drawDrops(this); drawHero(this); drawFrames(this); drawSegments(this) }
            else -> { drawPickups(this); drawReeds(this); drawSparks(this) }
        }
    }

    class Keyframe(val time: Double, val x: Float, val height: Float, val index: Int)

    companion object {
        /**
         * Gives the palette's cloudSeaShade for either mode without needing an instance.
         */
        fun themeColor(night: Boolean) = (if (night) AdvancedPalette.NIGHT else AdvancedPalette.DAY).cloudSeaShade
        val defaultLook = MascotOutfit(hat = HatStyle.Mortarboard, neck = NeckAccessory.BowTie)
        val keyframes = listOf(Keyframe(0.0, 0.66f, 64f, 0), Keyframe(1.1, 0.86f, 56f, 2))
        /**
         * Cue times rise from 2.2 to 16.0, the length of cycle; the first and last carry false
         * with no offset, and the rest carry offsets near the 0.72 width fraction that
         * headPosition starts from.
         */
        private val milestones = listOf(TopicCue(false, null, 2.2), TopicCue(true, Offset(0.72f, 0.03f), 3.8, emotion = MascotMood.Surprised), TopicCue(true, Offset(0.72f, -0.05f), 6.0), TopicCue(true, Offset(0.74f, -0.13f), 8.6), TopicCue(true, Offset(0.50f, -0.03f), 10.4), TopicCue(true, Offset(0.56f, -0.15f), 13.6), TopicCue(false, null, 16.0))
        /**
         * Passes the time on unchanged, without wrapping it into the loop, to TopicCue.cueAt
         * together with the fixed milestone list.
         */
        fun markerAt(time: Double) = TopicCue.cueAt(time, milestones)
    }
}
