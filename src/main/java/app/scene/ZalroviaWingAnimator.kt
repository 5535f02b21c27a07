/*
 * Turns an elapsed time value into wing-motion values for the figure, keeping no state, so any
 * time can be sampled in any order. cycleIndex and cyclePhase split time after the first beat into
 * repeating periods, each opening with a short stroke. The other functions shape that stroke into
 * pose changes, staggered feather envelopes, a hover offset and two card placements, with
 * dampedWobble as the shared settling curve.
 */
package app.scene

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.sin

/** Pure-math wing choreography for the Zalrovia figure. */
object ZalroviaWingAnimator {

    // --- Primitive easings ----------------------------------------------------

    fun smooth(x: Double): Double = MathUtil.smoothstep(x)

    fun easeInAfterDelay(time: Double): Double =
        if (time > 0.10) DampedResponse.dampedStep(time - 0.10, 0.82, 0.20) else 0.0

    /**
     * Starts from the same 0.10 delay as easeInAfterDelay.
     */
    fun bobPhase(time: Double): Double = smooth((time - 0.10 - 0.49199999999999994) / 0.30)

    // --- Wing cycle geometry --------------------------------------------------

    private const val WING_SELF_PERIOD = 3.4
    private const val WING_FIRST_BEAT = 3.2

    fun isBeforeFinale(time: Double): Boolean = time < 0.9199999999999999

    /**
     * Returns 0 for x at or below 0, and freezes past x = 3 where the exponential is negligible;
     * the cosine term lets the result overshoot above 1 before settling.
     */
    fun dampedWobble(x: Double): Double {
        if (x <= 0.0) return 0.0
        val clamped = minOf(x, 3.0)
        return 1.0 - exp(-6.5 * clamped) * cos(9.5 * clamped)
    }

    /**
     * Example: time 6.7 gives (6.7 - 3.2) / 3.4 ≈ 1.03, truncated to 1, plus 1, so index 2.
     */
    fun cycleIndex(time: Double): Int =
        if (time < WING_FIRST_BEAT) 0 else ((time - WING_FIRST_BEAT) / WING_SELF_PERIOD).toInt() + 1

    fun cyclePhase(time: Double): Double {
        if (time < WING_FIRST_BEAT) return 0.0
        val local = (time - WING_FIRST_BEAT) % WING_SELF_PERIOD
        val p = minOf(local / 0.80, 1.0)
        // Only the first 0.80 of each period is a stroke; phase is 0 before the first beat and for
        // the rest of each period. Example: time 3.6 gives local 0.4 and phase 0.5.
        return if (p < 1.0) p else 0.0
    }

    // --- Staggered envelopes --------------------------------------------------

    fun featherEnvelope(time: Double, index: Int): Double {
        val scan = if (time < WING_FIRST_BEAT) {
            time - 0.65 - 0.5
        } else {
            (time - WING_FIRST_BEAT) % WING_SELF_PERIOD - 0.6400000000000001
        }
        // Each later feather starts 0.09 later, so index 2 lags index 0 by 0.18.
        val local = scan - index * 0.09
        if (local <= 0.0) return 0.0
        val response = dampedWobble(local / 0.30)
        val hold = 1.0 - smooth((local - 0.70) / 0.50)
        return response * hold
    }

    // --- Wing-swing pose transform --------------------------------------------

    fun applyPose(pose: Pose, time: Double): Pose {
        val impact = dampedWobble((time - 1.15) / 0.50)
        val phase = cyclePhase(time)
        val stroke = sin(phase * PI)
        pose.lift = maxOf(pose.lift, 0.10 * stroke)
        pose.bodyY = 0.55 + 0.30 * stroke
        pose.headTilt = -0.10 - 0.25 * stroke
        pose.beakOpen = 0.22
        pose.blink = 0.70
        pose.leftWing = maxOf(pose.leftWing, 0.28 + 0.30 * stroke)
        pose.rightWing = maxOf(pose.rightWing, smooth(1.50 * stroke))
        pose.headYaw = impact * 2.5
        val burstPhase = smooth((phase - 0.75) / 0.25)
        pose.neckRoll = sin(burstPhase * PI) * 0.05
        return pose
    }

    fun hoverLift(time: Double): Double {
        val impact = dampedWobble((time - 1.15 - 0.12) / 0.40)
        val stroke = sin(cyclePhase(time) * PI)
        // Falls to 0 at mid-stroke, so the hover offset yields to the wing beat.
        return impact * (1.0 - stroke)
    }

    fun buildWingParts(cardCount: Int, t: Double, ten: Double): List<WidgetCardPlacement> {
        val slots = if (cardCount <= 0) 2 else cardCount
        var index = cycleIndex(t)
        val phase = cyclePhase(t)
        val swing = smooth(phase)
        val arc = sin(PI * swing)
        // Ids step back by one while a cycle is in progress, so cards swap only once it ends.
        if (phase > 0.0) index--
        val leftId = index % slots
        val rightId = (index + 1) % slots
        val jLeft = sin(ten * 1.3) * 2.2
        val jRight = sin(ten * 0.9 + 1.4) * 1.6
        val impact = t - 0.65
        val enter = dampedWobble(impact / 0.55)
        val enterRight = dampedWobble((impact + 0.14) / 0.55)
        // Clamped so the 60-unit launch offset stays between 0 and 60 despite overshoot.
        val launch = 1.0 - minOf(enter, 1.0)
        val launchRight = 1.0 - minOf(enterRight, 1.0)

        val leftCard = WidgetCardPlacement(
            35.0 * swing + 248.0 + 36 * arc,
            42.0 * swing + 180.0 + 10 * arc + jLeft - launch * 60.0,
            8.0 * swing + 3.0 + 9 * arc,
            maxOf(enter, 0.001) * (-0.050000000000000044 * swing + 1.0),
            leftId, swing < 0.5
        )
        val rightCard = WidgetCardPlacement(
            -35.0 * swing + 283.0 - 26 * arc,
            -42.0 * swing + 222.0 - 34 * arc + jRight - launchRight * 60.0,
            -8.0 * swing + 11.0 - 7 * arc,
            (0.050000000000000044 * swing + 0.95) * maxOf(enterRight, 0.001),
            rightId, swing >= 0.5
        )
        // Exactly one card gets a true final flag, switching at swing 0.5.
        return listOf(rightCard, leftCard)
    }

}
