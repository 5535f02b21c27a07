/*
 * Derives the mascot's flight animation purely from elapsed time, keeping no mutable state. penAt
 * picks a Pen, holding curve progress and a tilt in degrees, for each time segment. applyPose
 * blends timed amounts into a Pose, and getHeadOffset and cycleEnvelope supply head placement and
 * a repeating lift. Points travel as packed Longs. penNear ties screen points to the curve by
 * searching MascotPalette.glowColorAt, whose results are read as packed points.
 */
package app.scene

import androidx.compose.ui.geometry.Rect
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.hypot
import kotlin.math.sin
import androidx.compose.ui.graphics.Color

/** Points, colors and timed pen movement for the flight sequence, and the pose it drives. */
object FlightPath {
    val beakStart: Long = packPoint(60f, 184f)
    val anchorPoint: Long = packPoint(214f, 190f)

    private val restPen = Pen(atBeak = 0.0, tilt = -35.0)
    private val liftPen = Pen(atBeak = 1.0, tilt = -95.0)

    val bounds = Rect(82f, 108f, 140f, 156f)

    val skyTop = Color(4291401062L)
    val skyLow = Color(4289230666L)

    /**
     * Each limit lies 16 units from anchorPoint, e.g. topLimit (214, 174), rightLimit (230, 190).
     */
    val topLimit: Long = packPoint(pointX(anchorPoint), pointY(anchorPoint) - 16f)
    val bottomLimit: Long = packPoint(pointX(anchorPoint), pointY(anchorPoint) + 16f)
    val leftLimit: Long = packPoint(pointX(anchorPoint) - 16f, pointY(anchorPoint))
    val rightLimit: Long = packPoint(pointX(anchorPoint) + 16f, pointY(anchorPoint))

    data class Pen(val atBeak: Double, val tilt: Double) {
        fun lerp(other: Pen, amount: Double) = Pen(
            atBeak = atBeak + (other.atBeak - atBeak) * amount,
            tilt = tilt + (other.tilt - tilt) * amount,
        )
    }

    // Points are packed as two float bit patterns: x in the high 32 bits, y in the low 32 bits.
    private fun packPoint(x: Float, y: Float): Long =
        (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xffffffffL)

    private fun pointX(point: Long): Float = Float.fromBits((point shr 32).toInt())

    private fun pointY(point: Long): Float = Float.fromBits((point and 0xffffffffL).toInt())

    fun progress(time: Double, begin: Double, end: Double): Double =
        Easing.smoothstep((time - begin) / (end - begin))

    /**
     * Adds sin(progress·π)·-10 to tilt: no change at the window's ends and -10 degrees where
     * progress is 0.5.
     */
    private fun bob(pen: Pen, time: Double, begin: Double, end: Double): Pen =
        pen.copy(tilt = pen.tilt + kotlin.math.sin(progress(time, begin, end) * Math.PI) * -10.0)

    /**
     * Each axis is interpolated separately; halfway from topLimit to bottomLimit gives (214, 190),
     * the anchor.
     */
    fun lerpPoint(begin: Long, end: Long, amount: Double): Long {
        val x = pointX(begin) + (pointX(end) - pointX(begin)) * amount.toFloat()
        val y = pointY(begin) + (pointY(end) - pointY(begin)) * amount.toFloat()
        return packPoint(x, y)
    }

    /**
     * Binary-searches the palette curve for the position [MascotPalette.GlowRadius] away from [point],
     * returning it with the angle in degrees from there to [point].
     */
    private fun penNear(point: Long): Pen {
        val radius = MascotPalette.GlowRadius
        val head = MascotPalette.glowColorAt(0.0)
        val tail = MascotPalette.glowColorAt(1.0)
        val dx = pointX(tail) - pointX(head)
        val dy = pointY(tail) - pointY(head)
        // Projects point onto the chord from curve start to end; clamped to 0..1, it caps the
        // search range.
        val seed = ((pointX(point) - pointX(head)) * dx + (pointY(point) - pointY(head)) * dy) / (dx * dx + dy * dy)
        var low = 0.0
        var high = seed.coerceIn(0f, 1f).toDouble()
        // Twenty-four halvings shrink the range by about 16.7 million; a sample farther than
        // radius raises low, so low settles where the distance crosses radius.
        repeat(24) {
            val middle = (low + high) / 2
            val sample = MascotPalette.glowColorAt(middle)
            val gap = hypot(
                (pointX(point) - pointX(sample)).toDouble(),
                (pointY(point) - pointY(sample)).toDouble(),
            ).toFloat()
            if (gap > radius) low = middle else high = middle
        }
        val on = MascotPalette.glowColorAt(low)
        val degrees = atan2(
            (pointY(point) - pointY(on)).toDouble(),
            (pointX(point) - pointX(on)).toDouble(),
        ).toFloat() * 180.0 / Math.PI
        return Pen(atBeak = low, tilt = degrees)
    }

    fun blendColor(point: Long): Long = Timing.lerpOffset(point, beakStart, 0.5f)

    fun applyPose(pose: Pose, timeSeconds: Double, pen: Pen): Pose = pose.apply {
        // Outside the open interval 0 to 2.6 s, lookX and lookY keep their incoming values.
        val flying = timeSeconds > 0.0 && timeSeconds < 2.6
        val bank = if (timeSeconds > 0.0) Easing.dampedOscillation(timeSeconds, 0.35, 0.7) else 0.0
        val flap = Timing.window(timeSeconds, 0.75, 2.05, 0.15)
        val circling = Timing.window(timeSeconds, 2.3, 3.8, 0.2)
        // Starts rising at 3.4 s: t = 3.6 gives 0.5 before smoothstep.
        val landed = Easing.smoothstep((timeSeconds - 2.4 - 1) / 0.4)
        val aloft = cycleEnvelope(timeSeconds)

        swayX = bank
        swayY = bank
        twist = 0.0
        penProgress = pen.atBeak

        // maxOf only raises incoming values, while liftAmount and the fields below are overwritten
        // outright.
        wingSpread = maxOf(wingSpread, flap * 0.14, circling * 0.55)
        flapAmount = maxOf(flapAmount, flap * 0.7)
        circleAmount = maxOf(circleAmount, circling, landed * 0.4)
        headTurn = maxOf(headTurn, flap * 0.4, circling, landed * 0.6)
        tailRaise = maxOf(tailRaise, circling, landed * 0.4)
        glowAmount = maxOf(glowAmount, aloft * 0.4, circling * 0.6)
        beakOpen = maxOf(beakOpen, circling * 0.6)
        liftAmount = aloft * 0.4
        if (flying) {
            lookX = 0.0
            lookY = 0.0
        }
        blink = 0.0
        squint = 0.0
        frown = 0.0
        smile = 0.0
        shake = 0.0
        nod = 0.0
        tremble = 0.0
        wave = 0.0
        droop = 0.0
        opacity = 1.0
    }

    /**
     * Branches are tested in order, so each covers from the previous bound to its own: rest, sweep
     * to top, slide down, bob toward left, slide right, bob back to rest, then the lift cycle from
     * 2.4 s.
     */
    fun penAt(time: Double): Pen = when {
        time < 0.45 -> restPen
        time < 0.85 -> restPen.lerp(penNear(topLimit), progress(time, 0.45, 0.85))
        time < 1.25 -> penNear(lerpPoint(topLimit, bottomLimit, progress(time, 0.85, 1.25)))
        time < 1.55 -> bob(penNear(bottomLimit).lerp(penNear(leftLimit), progress(time, 1.25, 1.55)), time, 1.25, 1.55)
        time < 1.95 -> penNear(lerpPoint(leftLimit, rightLimit, progress(time, 1.55, 1.95)))
        time < 2.4 -> bob(penNear(rightLimit).lerp(restPen, progress(time, 1.95, 2.4)), time, 1.95, 2.4)
        else -> {
            val aloft = cycleEnvelope(time)
            // Scaled by aloft, so it is zero whenever the envelope is and trims atBeak by at most
            // 0.07.
            val notebook = abs(sin((time - 3.6) * 13.823007675795091)) * 0.07 * aloft
            val lifted = restPen.lerp(liftPen, aloft)
            lifted.copy(atBeak = lifted.atBeak - notebook)
        }
    }

    /**
     * The flight window wins over the envelope test; null when neither holds.
     */
    fun getHeadOffset(timeSeconds: Double): HeadOffset? = when {
        timeSeconds > 0.0 && timeSeconds < 2.4 -> HeadOffset(0.75, 0.45)
        cycleEnvelope(timeSeconds) > 0.2 -> HeadOffset(-0.35, -0.7)
        else -> null
    }

    /** Repeating lift envelope that starts at 3.6 seconds and recurs every 4.6 seconds. */
    fun cycleEnvelope(timeSeconds: Double): Double {
        // For example, t = 9.0 gives elapsed 5.4, which wraps to 0.8 inside the 0 to 1.7 window.
        val elapsed = timeSeconds - 3.6
        if (elapsed <= 0.0) return 0.0
        return Timing.window(elapsed % 4.6, 0.0, 1.7, 0.3)
    }
}
