/*
 * Draws a looping animated scene in layers: a strip of water waves with floating stems, a cluster
 * of reeds, a creature with a bud crown and rising bubbles, and a timed flying indicator. Each
 * frame, drawLayer picks which group of draw calls to run for one track, and every draw step reads
 * timing (time, elapsedTime) and layout (groundY, lerpX, size) from the base renderer. Within each
 * step, later drawPath calls paint over earlier ones, so the order of calls sets what shows on
 * top. Colours come from one day or night palette chosen at construction, and the companion
 * supplies the timed cues and outfit for the stage.
 */
package app.scene

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.min
import kotlin.math.sin

/**
 * Most shapes are placed relative to groundY, so moving the ground line moves the whole scene with
 * it.
 */
class WaveScene(stage: TopicStage) : SceneRenderer2(stage) {

    /**
     * Chosen once from stage.isNight, so the scene does not switch between day and night palettes
     * while it exists.
     */
    private val palette2: Palette4 =
        if (stage.isNight) Palette4.Companion.night() else Palette4.Companion.day()

    val palette2Getter: Palette4 get() = palette2

    /**
     * Number of whole 15-second loops so far: elapsedTime 37.5 gives cycle 2.
     */
    val cycle: Int get() = floor(elapsedTime / 15.0).toInt()

    /**
     * Position inside the current 15-second loop: elapsedTime 37.5 gives 7.5. Timed effects such
     * as progress() read this value, so they repeat every loop.
     */
    val elapsedTimeMod: Double get() = elapsedTime % 15.0

    // ------------------------------------------------------------------
    // Sub-track canvas rendering
    // ------------------------------------------------------------------

    fun DrawScope.drawLayer(trackIndex: Int) {
        // Track indices 0 to 4 each have their own group of draw steps, and any other index falls
        // to the horizon and foreground branch. Within a group, the calls run in the order listed,
        // so later items paint over earlier ones.
        when (trackIndex) {
            0 -> drawDecor(this)
            1 -> { drawRidge(this); drawStripes(this); drawIndicator(this) }
            2 -> { drawWaves(this); drawReeds(this); drawCreatures(this) }
            3 -> { drawHills(this); drawPillars(this); drawGrass(this); drawWorld(this); drawCreature(this) }
            4 -> { drawOverlay(this); drawTrees(this); drawSwirls(this) }
            else -> { drawHorizon(this); drawForeground(this) }
        }
    }

    // ------------------------------------------------------------------
    // Shared drawing helpers
    // ------------------------------------------------------------------

    /** Linear progress 0..1 of [elapsedTimeMod] within the given time span. */
    fun progress(startSec: Double, durationSec: Double): Float {
        // The value is 0 before the window, rises linearly during it, and stays at 1 after it. For
        // example, with elapsedTimeMod 10.9, start 9.6 and duration 5.2, the result is 1.3 / 5.2 =
        // 0.25.
        val raw = ((elapsedTimeMod - startSec) / durationSec).coerceIn(0.0, 1.0)
        return raw.toFloat()
    }

    // ------------------------------------------------------------------
    // Creature drawing
    // ------------------------------------------------------------------

    private fun drawCreature(scope: DrawScope) {
        // The creature stands near the left edge, and its base sits 4 px above the ground line.
        val creatureX = lerpX(0.035f)
        val creatureY = groundY - 4f
        // A small sway of at most ±1.1 px, shared by the body tip, the face, the buds, the specks
        // and the bubbles so they move together.
        val bob = sin(time * 0.8f) * 1.1f

        // The tail is drawn before the body so that the body covers the point where they join.
        val tail = Path().apply {
            moveTo(creatureX - 8, creatureY + 1f)
            quadraticTo(creatureX - 4, creatureY - 0.5f, creatureX - 3, creatureY - 5f)
            lineTo(creatureX + 3.5f, creatureY - 5f)
            quadraticTo(creatureX + 4.5f, creatureY - 0.5f, creatureX + 9, creatureY + 1f)
            close()
        }
        scope.drawPath(tail, palette2.getDark())

        // The body tapers from a base about 8.5 px wide to a tip 36 px above the ground, and only
        // the tip takes the bob.
        val body = Path().apply {
            moveTo(creatureX - 4, creatureY)
            quadraticTo(creatureX - 1f, groundY - 16f, creatureX - 1.6f + bob * 0.3f, groundY - 36f)
            lineTo(creatureX + 1.8f + bob * 0.3f, groundY - 36f)
            quadraticTo(creatureX + 1.4f, groundY - 16f, creatureX + 4.5f, creatureY)
            close()
        }
        scope.drawPath(body, palette2.getDark())
        // Clipping to the body keeps the light strip and the plates from spilling outside its
        // outline.
        scope.clipPath(body) {
            drawPath(
                createRect(creatureX + 1.2f, groundY - 40f, 4f, 40f),
                palette2.getLight().scaleAlpha(0.14f)
            )
            // Five small plates, 5.6 px apart going down from 32 px above the ground. Their x
            // offsets come from pi.random(7).
            val plates = Path()
            for (pi in 0 until 5) {
                val py = groundY - 32 + pi * 5.6f
                plates.addRoundRect(pi.random(7) * 2 + (creatureX - 1.6f), py, 0.7f, 2.6f, 0.35f)
            }
            drawPath(plates, palette2.getLight().scaleAlpha(0.2f))
        }

        // The face is drawn after the clipped body details so it stays on top of them.
        drawFace(scope, Offset(creatureX + 0.2f + 0.2f * bob, groundY - 24f))

        val buds = listOf(
            Bubble(-12f, 42f, 13f),
            Bubble(2f, 50f, 15f),
            Bubble(14f, 41f, 12f),
            Bubble(-2f, 36f, 13f),
            Bubble(9f, 31f, 9f)
        )
        // All buds go into one path, so a single fill and a single clip cover the whole crown.
        val plantBuds = Path().apply {
            for (bud in buds) {
                val bx = creatureX + bud.x + bob
                val by = groundY - bud.y
                addPath(createCircle(Offset(bx, by), bud.radius))
            }
        }
        scope.drawPath(plantBuds, palette2.getCanopy())
        scope.clipPath(plantBuds) {
            // The same crown shape, shifted 3 px left and 4 px up and clipped to the crown, paints
            // sky colour over everything except a strip along the lower right edge.
            drawPath(translatePath(plantBuds, -3f, -4f), palette2.getSky())
            val speckPath = Path().apply {
                // Twenty-six specks, with positions taken from si.random(5) and si.random(6). Each
                // is a 2.8 × 1.4 oval shifted by dx; dx is at most 1.4 in either direction.
                for (si in 0 until 26) {
                    val sx = creatureX - 24f + si.random(5) * 46 + bob
                    val sy = groundY - 64 + si.random(6) * 38
                    val center = Offset(sx, sy)
                    val dx = cos(si.random(8) * (Math.PI.toFloat())) * 1.4f
                    addOval(Rect(center.x - dx, center.y - 0.7f, center.x - dx + 2.8f, center.y - 0.7f + 1.4f))
                }
            }
            drawPath(speckPath, palette2.getGlow().scaleAlpha(0.85f))
            // Four glints, each a body-coloured dot with a smaller white highlight offset up and
            // to the left.
            for (i in 0 until 4) {
                val gx = creatureX - 12f + i.random(4) * 26 + bob
                val gy = groundY - 52 + i.random(3) * 18
                val g = Offset(gx, gy)
                drawPath(createCircle(g, 1.4f), palette2.getBody())
                val gcx = g.x - 0.4f
                val gcy = g.y - 0.5f
                drawPath(createCircle(Offset(gcx, gcy), 0.45f), Color.White.scaleAlpha(0.6f))
            }
        }

        // Bubbles are drawn last and outside both clips, so they can leave the creature's outline.
        drawBubbles(scope, creatureX + bob)
    }

    /** Adds a rounded rectangle given by its top-left corner, size and corner radius. */
    fun Path.addRoundRect(px: Float, py: Float, pw: Float, ph: Float, radius: Float) {
        // Converts the top-left corner and size into the left, top, right and bottom edges that
        // RoundRect takes, using the same radius on both axes.
        addRoundRect(RoundRect(px, py, px + pw, py + ph, CornerRadius(radius, radius)))
    }

    private fun drawFace(scope: DrawScope, center: Offset) {
        // The head is a 7.2 × 7.6 box set a little above center, so center falls near the middle
        // of it.
        val head = Rect(center.x - 3.6f, center.y - 3f, center.x - 3.6f + 7.2f, center.y - 3f + 7.6f)
        scope.drawPath(createRoundRectFromRect(head, 0.8f), palette2.getBody())
        // A 1.6 px shaded band down the right side of the head.
        scope.drawPath(createRect(head.right - 1.6f, head.top, 1.6f, head.bottom - head.top), palette2.getBodyShade())
        // A triangle rising 3.6 px above the head and reaching 1.4 px past each side.
        val snoot = Path().apply {
            moveTo(head.left - 1.4f, head.top + 0.6f)
            lineTo(center.x, head.top - 3.6f)
            lineTo(head.right + 1.4f, head.top + 0.6f)
            close()
        }
        scope.drawPath(snoot, palette2.getAccent())
        scope.drawPath(createCircle(center, 1.3f), palette2.getLight().scaleAlpha(0.75f))
        scope.drawPath(createRect(center.x - 0.3f, center.y + 2f, 0.6f, 1.8f), palette2.getDark())
    }

    private fun drawBubbles(scope: DrawScope, centerX: Float) {
        for (i in 0 until 2) {
            // The two bubbles run half a cycle apart. One cycle lasts 6.5 units of time, and the
            // phase stays within 0..1.
            val progress = ((time / 6.5f) + i * 0.5f) mod 1f
            val x = centerX + 4 + progress * 16 + sin(progress * 14 + i) * 5
            // Since the y axis points down in DrawScope, a bubble moves from 40 px above the
            // ground to 2 px below it over one cycle, while sin(...) makes it weave sideways by ±5
            // px.
            val y = groundY - 40 + progress * 42
            // The alpha ramps up over the first sixth of the cycle and down over the last sixth.
            // At progress 0.1, for example, alpha = min(0.6, 1) × min(5.4, 1) = 0.6.
            scope.drawPath(createEllipse(Offset(x, y), abs(cos(progress * 16 + i)) * 2.6f + 0.6f, 1.4f), palette2.getGlow().scaleAlpha(min(progress * 6, 1f) * min((1 - progress) * 6, 1f)))
        }
    }

    // ------------------------------------------------------------------
    // Waves
    // ------------------------------------------------------------------

    private fun drawWaves(scope: DrawScope) {
        // Wave fields are offset (height above the ground), amplitude, period in px, phase in
        // radians, and colour. The second wave is drawn over the first.
        val waves = listOf(
            Wave(36f, 5f, 96f, 0.3f, palette2.getWaveA()),
            Wave(29f, 4f, 70f, 1.9f, palette2.getWaveB())
        )
        for ((index, wave) in waves.withIndex()) {
            // Surface height at px: a sine wave centred offset px above the ground, with one full
            // wave every period px.
            fun waveY(wave: Wave, px: Float): Float {
                return groundY - wave.offset + wave.amplitude * sin(px / wave.period * Math.PI.toFloat() * 2 + wave.phase)
            }
            val path = Path()
            val crest = Path()
            path.moveTo(-12f, groundY)
            var px = -12f
            // Samples every 4 px from 12 px before the left edge to 12 px past the right edge. For
            // a width of 100 that is x = -12 … 112, which is 32 points.
            while (px <= size.width + 12f) {
                path.lineTo(px, waveY(wave, px))
                // The crest line follows the surface 0.6 px lower. Its first sample starts a new
                // subpath, and each later one extends it. The equality check works because px
                // starts at exactly -12f.
                if (px == -12f) crest.moveTo(px, waveY(wave, px) + 0.6f) else crest.lineTo(px, waveY(wave, px) + 0.6f)
                px += 4f
            }
            path.lineTo(size.width + 12f, groundY)
            path.close()
            scope.drawPath(path, wave.color)
            scope.drawPath(
                path = crest,
                color = Color.White.scaleAlpha(if (isNight) 0.06f else 0.35f),
                style = Stroke(width = 0.8f),
            )
            // Stems are added only for the first, farther wave, so the second wave still covers
            // them.
            if (index == 0) {
                val stems = Path().apply {
                    repeat(9) { i ->
                        val px = size.width * (0.05f + 0.1f * i + 0.04f * i.random(9))
                        // Each of the nine stems sits on the wave surface at its own x: a 2 px
                        // tall rect with a 3 × 3.6 oval cap just above it.
                        val py = waveY(wave, px) + 1
                        addRect(Rect(px - 0.3f, py - 1, px - 0.3f + 0.6f, py - 1 + 2))
                        addOval(Rect(px - 1.5f, py - 4.4f, px - 1.5f + 3f, py - 4.4f + 3.6f))
                    }
                }
                scope.drawPath(stems, palette2.getStem().scaleAlpha(0.75f))
            }
        }
        // In daylight only, a dashed curve (2.4 px on, 1.6 px off) floats 20 to 31 px above the
        // ground.
        if (!isNight) {
            scope.drawPath(
                path = Path().apply {
                    moveTo(lerpX(0.2f), groundY - 20)
                    cubicTo(
                        lerpX(0.32f), groundY - 30,
                        lerpX(0.46f), groundY - 22,
                        lerpX(0.6f), groundY - 31
                    )
                },
                color = Color.White.scaleAlpha(0.4f),
                style = Stroke(width = 0.9f, cap = StrokeCap.Round, pathEffect = PathEffect.dashPathEffect(floatArrayOf(2.4f, 1.6f))),
            )
        }
    }

    // ------------------------------------------------------------------
    // Reeds
    // ------------------------------------------------------------------

    private fun drawReeds(scope: DrawScope) {
        val reeds = listOf(
            Reed(0.30f, 37f, 22f),
            Reed(0.38f, 33f, 18f),
            Reed(0.47f, 41f, 26f),
            Reed(0.56f, 35f, 20f),
            Reed(0.64f, 39f, 24f),
            Reed(0.71f, 32f, 18f),
            Reed(0.99f, 34f, 20f),
        )
        val stemPath = Path()
        val leafPath = Path()
        val highlightPath = Path()
        // All reeds go into three shared paths, so the whole set takes three fills and one clip no
        // matter how many reeds there are.
        for ((index, reed) in reeds.withIndex()) {
            val x = lerpX(reed.xFraction)
            val sway = sin(time * 0.7f + index * 1.3f) * 0.6f
            // Half the reed's height, used as the base radius of its beads. For Reed(0.30, 37, 22)
            // it is 11, baseY is groundY - 37, and the dark rect runs from groundY - 26 down to
            // groundY - 18.
            val youngChecksF = reed.height / 2
            val baseY = groundY - reed.width
            // This rect does not sway, while the beads above it do.
            highlightPath.addRect(Rect(x - 1.1f, baseY + youngChecksF, x - 1.1f + 2.2f, groundY - 18))
            // Three beads per reed, one centred and two lower ones to each side. For the 0.30 reed
            // the left bead sits 4.95 px left of centre with a radius of 7.92.
            for (bead in listOf(
                Bead(0f, youngChecksF, 1.0f),
                Bead(-youngChecksF * 0.45f, youngChecksF * 1.55f, 0.72f),
                Bead(youngChecksF * 0.48f, youngChecksF * 1.45f, 0.75f),
            )) {
                val bx = bead.x + x + sway
                val by = baseY + bead.y
                stemPath.addPath(createCircle(Offset(bx, by), youngChecksF * bead.scale))
                // Each leaf is a smaller circle shifted up and to the left of its bead, so
                // clipping it leaves a rim of stem colour at the lower right.
                leafPath.addPath(createCircle(Offset(bx - 0.18f * youngChecksF, by - 0.2f * youngChecksF), youngChecksF * bead.scale * 0.78f))
            }
        }
        scope.drawPath(highlightPath, palette2.getDark().scaleAlpha(0.7f))
        scope.drawPath(stemPath, palette2.getStem())
        // The clip limits leaves to the area the stems cover.
        scope.clipPath(stemPath) { drawPath(leafPath, palette2.getLeaf()) }
    }

    // ------------------------------------------------------------------
    // Indicator
    // ------------------------------------------------------------------

    private fun drawIndicator(scope: DrawScope) {
        // At night the indicator is a short streak that shows only from 12.4 to 13.1 s into each
        // loop. In daytime it is a flock that flies from 9.6 to 14.8 s.
        if (isNight) {
            val progress = this.progress(12.4, 0.7)
            // Nothing is drawn outside the time window, or at its exact start and end.
            if (progress <= 0f || progress >= 1f) return
            // The streak moves 48 px to the left and 8 px down. A tail runs 22 px to its right,
            // fading to transparent at the far end, and sin(progress·π) fades the streak in and
            // out.
            val start = Offset(lerpX(0.64f) - 48 * progress, groundY - 66 + 8 * progress)
            val control = Offset(start.x + 22, start.y - 2.6f)
            val path = Path().apply {
                moveTo(control.x, control.y)
                lineTo(start.x, start.y)
            }
            val fade = sin(progress * Math.PI.toFloat())
            scope.drawPath(
                path = path,
                brush = Brush.linearGradient(listOf(Color.White.scaleAlpha(0f), Color.White.scaleAlpha(fade * 0.9f)), control, start),
                style = Stroke(width = 1f),
            )
            scope.drawPath(createCircle(start, 0.9f), Color.White.scaleAlpha(fade))
            return
        }
        val progress = this.progress(9.6, 5.2)
        if (progress <= 0f || progress >= 1f) return
        // The flock crosses from 14 px past the right edge to 26 px before the left edge, since
        // width + 14 − (width + 40) = −26. It arcs up by as much as 4 px at mid-flight.
        val center = Offset(
            size.width + 14 - (size.width + 40) * progress,
            groundY - 64 + 4 * sin(progress * Math.PI.toFloat())
        )
        val wings = Path()
        // Three birds at fixed offsets. Each has its own flap phase, 1.7 radians apart, so they do
        // not beat in step.
        listOf(0f to 0f, 7f to -3.4f, 8.6f to 3.6f).forEachIndexed { i, offset ->
            val direction = sin(time * 9f + i * 1.7f)
            val start = Offset(center.x + offset.first, center.y + offset.second)
            wings.moveTo(start.x - 2.6f, start.y - direction * 1.4f)
            wings.quadraticTo(start.x - 1.3f, start.y - 1.4f - direction, start.x, start.y)
            wings.quadraticTo(start.x + 1.3f, start.y - 1.4f - direction, start.x + 2.6f, start.y - direction * 1.4f)
        }
        scope.drawPath(
            path = wings,
            color = palette2.getLight().scaleAlpha(0.55f),
            style = Stroke(width = 0.8f, cap = StrokeCap.Round, join = StrokeJoin.Round),
        )
    }

    // ------------------------------------------------------------------
    // Geometry / helpers
    // ------------------------------------------------------------------

    /** Arc around [center] from [startAngle] to [sweepAngle], both in degrees. */
    fun createArc(center: Offset, radius: Float, startAngle: Float, sweepAngle: Float): Path = Path().apply {
        // Turns the start and end angles into a clockwise sweep in 0..360. For start 300 and end
        // 30, (30 − 300) % 360 = −270, which becomes 90. Equal angles give a sweep of 0.
        var sweep = (sweepAngle - startAngle) % 360f
        if (sweep < 0f) sweep += 360f
        addArc(Rect(center.x - radius, center.y - radius, center.x + radius, center.y + radius), startAngle, sweep)
    }

    // ------------------------------------------------------------------
    // Stage contract
    // ------------------------------------------------------------------

    override val backdrop: TopicSkyColors
        get() = palette2.getBackdrop()

    /**
     * Shared stage data that does not depend on any one scene instance.
     */
    companion object {
        private val defaultOutfit = Outfit(Headwear.Sweatband, top = Top.Tee, footwear = Footwear.Sneakers)

        // Timed cues: each entry has a flag, an optional relative offset and a time in seconds.
        // The list runs in increasing time order up to 15.0, the length of one loop.
        private val cues = listOf(
            TopicCue(true, Offset(0.85f, -0.03f), 1.25),
            TopicCue(true, Offset(0.62f, -0.03f), 2.3),
            TopicCue(true, Offset(0.38f, -0.02f), 3.35),
            TopicCue(true, Offset(0.1f, -0.03f), 4.4),
            TopicCue(true, Offset(0.72f, -0.096f), 6.2, true),
            TopicCue(false, null, 7.2),
            TopicCue(true, Offset(0.47f, -0.045f), 9.6),
            TopicCue(false, null, 15.0),
        )

        // Builds a fresh palette just to read its theme colour, so it can be called without a
        // scene.
        fun themeColor(isNight: Boolean): Color =
            (if (isNight) Palette4.Companion.night() else Palette4.Companion.day()).getThemeColor()

        // Uses the shared cue lookup on this scene's cue list.
        fun cueAt(time: Double): TopicCue = TopicCue.cueAt(time, cues)

        fun outfit(): Outfit = defaultOutfit
    }

    /**
     * Bead positions are relative to the reed's bead anchor. scale multiplies the base bead
     * radius.
     */
    private class Bead(val x: Float, val y: Float, val scale: Float)

    /**
     * Bud offsets are measured right from the creature and up from the ground.
     */
    private class Bubble(val x: Float, val y: Float, val radius: Float)

    private class Wave(
        val offset: Float,
        val amplitude: Float,
        val period: Float,
        val phase: Float,
        val color: Color,
    )

    /**
     * width is used as the reed's height above the ground, and height / 2 as its bead radius.
     */
    private class Reed(val xFraction: Float, val width: Float, val height: Float)
}
