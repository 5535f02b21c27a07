/*
 * Draws a timed stage scene. drawStage picks the stage, and stage 1 paints sky, ground and a rain
 * cloud figure moved by elapsedTime and time. Events sit inside a repeating 30 s cycle through
 * phaseOffset, which gives seconds since a fixed moment. So the cloud shakes and its smile and
 * rain swell from 17.2 s, while the bolt flashes from 17.6 s. drawFigure calls the rain, bolt,
 * body and smile helpers in a fixed back-to-front order, and the companion holds the shape tables
 * and the cue timeline read by cueAt.
 */
package app.scene

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import kotlin.math.floor
import kotlin.math.min
import kotlin.math.sin

/**
 * Scene with a drifting cloud figure that rains, is struck by lightning and
 * reacts to the strike. The remaining stages are drawn by the scene's
 * extension functions.
 */
class AvatarFigure(
    stage: TopicStage,
) : SceneRenderer2(stage) {

    /**
     * Chosen once at construction from stage.isNight; every theme colour below reads from this
     * instance.
     */
    val theme: AvatarTheme =
        if (stage.isNight) AvatarTheme.night() else AvatarTheme.day()

    override fun getPalette(): ScenePalette = theme.palette

    /** Position inside the 30 s scene cycle, in seconds. */
    fun cycleTime(): Double = elapsedTime % 30.0
    /**
     * Count of completed 30 s cycles: at 65 s elapsed this is 2 while cycleTime() is 5.
     */
    val cycleIndex: Int
        get() = floor(elapsedTime / 30.0).toInt()
    val groundY2: Float
        get() = groundY - 30f

    /** Ease-out that overshoots slightly before settling at 1. */
    fun easeOut(t: Float): Float {
        // Clamping pins inputs outside 0..1 to the end values. With d = u - 1, u = 0 gives 1 + 1 *
        // (-1.0) = 0 and u = 1 gives 1, while u = 0.8 gives 1 + 0.04 * 0.92 ≈ 1.037, which is the
        // overshoot.
        val u = t.coerceIn(0f, 1f)
        val d = u - 1f
        return 1f + d * d * (d * 2.4f + 1.4f)
    }

    /** Rises over [inDur], then fades out over the last [holdDur] before [total]. */
    fun pulse(t: Float, inDur: Float, holdDur: Float, total: Float): Float {
        // The negated comparison also returns 0 for NaN. The fall input is 0 at total - holdDur
        // and 1 at total, and min keeps the lower curve; for pulse(age, 0.15, 0.6, 1.9) it runs
        // from 0 at 1.3 s to 1 at 1.9 s.
        if (!(t > 0f && t < total)) return 0f
        val up = smoothstep(t / inDur)
        val down = smoothstep((t - total + holdDur) / holdDur)
        return min(up, 1f - down)
    }

    /**
     * Time since the given moment of the cycle, in seconds.
     * Negative before it.
     */
    fun phaseOffset(landing: Double): Float = (cycleTime() - landing).toFloat()

    /** Lightning flash intensity: a full flash, then a weaker second one. */
    private fun flashStrength(): Float {
        // Both windows count from 17.6 s in the cycle: full strength for 0.14 s, nothing from 0.14
        // to 0.22 s, then 0.6 until 0.30 s. At cycle time 17.7 the age is about 0.1 and the result
        // is 1.
        val age = phaseOffset(17.6)
        val white = if (age > 0f && age < 0.14f) 1f else 0f
        val red = if (age > 0.22f && age < 0.30f) 0.6f else 0f
        return maxOf(white, red)
    }

    /**
     * Centre of the cloud: drifts slowly and shakes briefly after the strike.
     */
    fun centerPoint(): Offset {
        // The shake starts at 17.2 s, 0.4 s before the flash. It is a sine at 70 rad/s whose 0.8
        // amplitude falls linearly to 0 over 0.8 s, so at age 0.4 it swings ±0.4.
        val age = phaseOffset(17.2)
        val look = if (age > 0f && age < 0.8f) {
            sin(70 * age) * 0.8f * (1f - age / 0.8f)
        } else 0f

        val swayX = 3f * sin(time * 0.3f)
        val settleY = 1f * sin(time * 0.6f)

        val baseX = lerpX(0.78f)
        val baseY = groundY - 59f + settleY

        return Offset(baseX + swayX + look, baseY)
    }

    /**
     * The sweep is endDegrees - startDegrees, and with forceMoveTo false the arc joins the current
     * point by a straight segment instead of starting a new contour.
     */
    fun Path.addArcDegrees(center: Offset, radius: Float, startDegrees: Float, endDegrees: Float) {
        arcTo(
            Rect(center.x - radius, center.y - radius, center.x + radius, center.y + radius),
            startDegrees,
            endDegrees - startDegrees,
            false,
        )
    }

    fun Path.lineToPoint(point: Offset) = lineTo(point.x, point.y)
    fun Path.moveToPoint(point: Offset) = moveTo(point.x, point.y)

    /** Lightning bolt from the cloud down to the ground, while the flash lasts. */
    private fun DrawScope.drawBolt(center: Offset) {
        val flash = flashStrength()
        // Nothing is built or drawn while flashStrength is 0, so the bolt appears only inside the
        // two flash windows.
        if (!(flash > 0f)) return
        val start = Offset(center.x - 12, center.y + 6)
        val end = Offset(lerpX(0.57f), groundY2 + 1f)
        val span = end - start
        val bolt = Path()
        // Left edge downwards, tapering to a point at the ground.
        boltPoints.forEachIndexed { index, (t, dx) ->
            val halfWidth = if (index == boltPoints.size - 1) 0f else (1f - 0.6f * t) * 2.4f
            // Half-width shrinks from 2.4 at t = 0 to 0.96 at t = 1 and is forced to 0 on the last
            // entry, so the outline closes to a point. The t values that step back (0.38, then
            // 0.34) fold the edge into a zigzag.
            val x = start.x + span.x * t + dx - halfWidth
            val y = start.y + span.y * t
            if (index == 0) bolt.moveTo(x, y) else bolt.lineTo(x, y)
        }
        // Right edge back up.
        for ((t, dx) in boltPoints.reversed().drop(1)) {
            // reversed().drop(1) skips the tip, which the left pass already placed. Each point is
            // offset by +halfWidth, so the outline is 4.8 wide at the top.
            bolt.lineTo(
                start.x + span.x * t + dx + (1f - t * 0.6f) * 2.4f,
                start.y + span.y * t,
            )
        }
        bolt.close()
        // The glow sits on the ground end at 0.6 of the flash. The fill and the thin bevelled
        // primary outline take the flash as alpha, so the weaker 0.6 flash draws a fainter bolt.
        drawGlow(end, 14f, theme.flashColor, flash * 0.6f)
        drawPath(bolt, withAlpha(theme.flashColor, flash))
        drawPath(
            bolt,
            withAlpha(primary, flash * 0.7f),
            style = Stroke(width = 0.7f, join = StrokeJoin.Bevel),
        )
    }

    /** Rain streaks below the cloud and small splashes on the ground. */
    private fun DrawScope.drawRain(center: Offset, intensity: Float) {
        val streaks = Path()
        val top = center.y + 8
        val fall = groundY2 - top
        // Gives 12 streaks at intensity 0 and 22 at intensity 1, since the added 10 * intensity is
        // truncated.
        val count = (10 * intensity).toInt() + 12
        for (i in 0 until count) {
            val x = center.x - 21 + 42 * seededRandom(i, 41)
            val speed = 30 + 12 * seededRandom(i, 42)
            val y = wrap(time * speed + seededRandom(i, 43) * fall, fall) + top
            streaks.moveTo(x, y)
            // Streak length is 2 * intensity + 2.6, which is 4.6 at intensity 1, cut off at
            // groundY2 so no streak crosses the ground line.
            streaks.lineTo(x - 0.7f, min(y + (2 * intensity + 2.6f), groundY2))
        }
        drawPath(
            streaks,
            withAlpha(theme.rainColor, 0.7f),
            style = Stroke(width = 0.75f, cap = StrokeCap.Round),
        )
        val splashes = Path()
        for (i in 0 until 6) {
            val phase = wrap(time * 1.7f + seededRandom(i, 44), 1f)
            // The seed uses the integer part of the same sum that drives phase. A splash keeps one
            // x while that integer holds and takes a new x when it steps; * 7 + i keeps the six
            // splashes on different seeds.
            val x = center.x - 20 + 40 * seededRandom((time * 1.7f + seededRandom(i, 44)).toInt() * 7 + i, 45)
            // As phase goes from 0 to 1, the half-width grows from 0.8 to 3.2 while the arc height
            // falls from 1.6 to 0.
            val halfWidth = 2.4f * phase + 0.8f
            splashes.moveTo(x - halfWidth, groundY2 + 1.2f)
            splashes.quadraticTo(
                x,
                groundY2 + 1.2f - (1 - phase) * 1.6f,
                halfWidth + x,
                groundY2 + 1.2f,
            )
        }
        drawPath(
            splashes,
            withAlpha(theme.splashColor, if (isNight) 0.4f else 0.7f),
            style = Stroke(width = 0.6f),
        )
    }

    /** Two mirrored curves whose outer ends rise with [openness]. */
    private fun DrawScope.drawSmile(center: Offset, openness: Float) {
        val smile = Path()
        // Lift is 1.9 at openness 0 and 3.0 at openness 1. Only the outer ends at ±7.2 rise by it;
        // the inner ends at ±2 stay level.
        val lift = 1.1f * openness + 1.9f
        for (side in listOf(-1f, 1f)) {
            smile.moveTo(center.x + 2 * side, center.y + 0.4f)
            smile.quadraticTo(
                center.x + 4.6f * side,
                center.y - 0.15f * lift,
                center.x + side * 7.2f,
                center.y - lift,
            )
        }
        drawPath(smile, theme.inkColor, style = Stroke(width = 1.4f, cap = StrokeCap.Round))
    }

    private fun DrawScope.drawFigure() {
        val center = centerPoint()
        val age = phaseOffset(17.2)
        // The reaction shares the 17.2 s start with the shake, so rain count, base band and smile
        // swell and fade together.
        val react = pulse(age, 0.15f, 0.6f, 1.9f)
        // Rain and bolt come first so the body painted after them covers their upper ends.
        drawRain(center, react)
        drawBolt(center)
        val body = cloudPath(center)
        val flash = flashStrength()
        // An ink copy shifted 2.4 down is drawn before the clipped fill, leaving a dark rim that
        // shows only below the body.
        drawPath(shifted(body, 0f, 2.4f), theme.inkColor)
        // Fill, shade, highlight, band and flash tint are all clipped to the body, so the shifted
        // copies cannot spill past its outline.
        clipPath(body) {
            drawPath(body, theme.bodyColor)
            drawPath(shifted(body, -1.2f, -3.6f), theme.shadeColor)
            drawPath(
                cloudPath(Offset(center.x - 3, center.y - 7.5f)),
                withAlpha(theme.highlightColor, if (isNight) 0.5f else 0.75f),
            )
            // Band along the base: its alpha rises from 0.35 to 0.65 as react goes from 0 to 1.
            drawPath(
                rectPath(center.x - 30, center.y + 6, 60f, 6f),
                withAlpha(theme.inkColor, react * 0.3f + 0.35f),
            )
            if (flash > 0f) {
                drawPath(body, withAlpha(Color.Yellow, (if (isNight) 0.45f else 0.6f) * flash))
            }
        }
        // Drawn after the clip, so the smile's strokes are not cut by the body edge.
        drawSmile(Offset(center.x - 1, center.y + 2.6f), react)
        if (isNight && flash > 0f) {
            drawGlow(center, 60f, theme.flashColor, flash * 0.3f)
        }
    }

    /** Rounded base with wobbling round puffs on top. */
    private fun cloudPath(center: Offset): Path {
        // A 52 by 10 rounded base, from 1 above the centre to 9 below, plus one circle per puff.
        val path = Path()
        path.addRoundRect(
            RoundRect(
                center.x - 26f,
                center.y - 1,
                center.x + 26f,
                center.y + 9,
                CornerRadius(5f, 5f),
            ),
        )
        // Each puff's radius wobbles by up to ±0.45, with a phase of index * 1.7 so the puffs do
        // not pulse in step. The highlight reuses this at another centre at the same time, so its
        // puffs wobble with the body's.
        puffs.forEachIndexed { index, (dx, dy, radius) ->
            val wobble = sin(time * 1.1f + index * 1.7f) * 0.45f
            path.addPath(circlePath(Offset(center.x + dx, center.y + dy), radius + wobble))
        }
        return path
    }

    companion object {
        val defaultOutfit = MascotOutfit(hat = HatStyle.Beanie, top = ClothingStyle.Mariniere)

        /**
         * Cue times rise and end at 30.0, the cycle length; cueAt looks them up through
         * TopicCue.cueAt.
         */
        private val cues = listOf(
            TopicCue(false, null, 1.3),
            TopicCue(true, Offset(0.74f, -0.035f), 2.5),
            TopicCue(true, Offset(0.5f, -0.09f), 3.9),
            TopicCue(true, Offset(0.41f, -0.03f), 6.8),
            TopicCue(false, null, 17.0),
            TopicCue(true, Offset(0.76f, -0.1f), 19.2),
            TopicCue(false, null, 23.8),
            TopicCue(true, Offset(0.52f, -0.05f), 25.2),
            TopicCue(false, null, 30.0),
        )

        val primary = Color(0xFF2B2840)
        val secondary = Color(0xFFFFFDF8)

        val palette6 = listOf(
            Color(0xFFE36B5F),
            Color(0xFF9B88D3),
            Color(0xFF5B8FE0),
            Color(0xFFE9A74A),
            Color(0xFF3FB596),
        )

        /** Offset and radius of each cloud puff, relative to the centre. */
        private val puffs = listOf(
            Triple(-18f, 1f, 7f),
            Triple(-8f, -5f, 9.5f),
            Triple(5f, -7.5f, 10.5f),
            Triple(17f, -1f, 7.5f),
            Triple(-1f, 2f, 8f),
        )

        /** Bolt outline: fraction along the strike and sideways offset. */
        private val boltPoints = listOf(
            0f to 0f,
            0.38f to 3.4f,
            0.34f to -1.2f,
            0.7f to 2.2f,
            0.64f to -2.4f,
            1f to 0f,
        )

        /**
         * Builds a separate theme only to read its background colour, so no figure instance is
         * needed.
         */
        fun backgroundFor(night: Boolean): Color =
            (if (night) AvatarTheme.night() else AvatarTheme.day()).backgroundColor

        fun cueAt(seconds: Double): TopicCue = TopicCue.cueAt(seconds, cues)
    }

    /**
     * Stages 0 and 1 use members of this class, and 2 to 4 call stage functions on this DrawScope
     * in the listed order, each painting over the earlier ones. Any other value, negatives
     * included, falls through to the final stage.
     */
    fun DrawScope.drawStage(stage: Int) {
        when (stage) {
            0 -> drawOpening()
            1 -> {
                drawSky()
                drawGround()
                drawFigure()
            }
            2 -> {
                drawSecondBackdrop(this)
                drawSecondScenery(this)
                drawSecondProps(this)
                drawSecondFigure(this)
            }
            3 -> {
                drawThirdBackdrop(this)
                drawThirdScenery(this)
                drawThirdProps(this)
                drawThirdFigure(this)
                drawThirdEffects(this)
            }
            4 -> {
                drawFourthBackdrop(this)
                drawFourthScenery(this)
                drawFourthGround(this)
                drawFourthProps(this)
                drawFourthFigure(this)
                drawFourthDetails(this)
                drawFourthEffects(this)
            }
            else -> {
                drawFinalBackdrop(this)
                drawFinalScenery(this)
                drawFinalFigure(this)
                drawFinalEffects(this)
            }
        }
    }
}
