/*
 * Computes a looping animation as pure functions of time, in which picks enter one at a time, get
 * a yes or no verdict, and either fly onto a growing stack or fall away. beatTrackToMoment turns a
 * progress value into a BeatTrackMoment (cycle index plus time within the cycle), and the other
 * functions take that moment and return particles, pose changes, cues, the caption, the glow and
 * bursts. A cycle lasts 21.3 time units: eight 2.4-unit pick windows, then a 2.1-unit exit in
 * which the stack slides off. Consecutive cycles alternate between the two pick sets. The object
 * keeps no mutable state; only poses passed in and freshly built particles are changed.
 */
package app.scene

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import ui.theme.ColorSchemeKind

object BeatTrack {

    /**
     * Two sets of eight picks, chosen per cycle by index % 2. Active picks get a yes verdict and
     * join the stack in list order; inactive ones get a no and fall away.
     */
    val beatTrackPicks: List<List<BeatTrackPick>> = listOf(
        listOf(
            BeatTrackPick("airplane_tilt", ColorSchemeKind.Mint, true),
            BeatTrackPick("fork_knife",    ColorSchemeKind.Butter, true),
            BeatTrackPick("briefcase",     ColorSchemeKind.Coral, false),
            BeatTrackPick("users",         ColorSchemeKind.Lilac, true),
            BeatTrackPick("book_open",     ColorSchemeKind.Sky, true),
            BeatTrackPick("music_notes",   ColorSchemeKind.Coral, true),
            BeatTrackPick("first_aid_kit", ColorSchemeKind.Mint, false),
            BeatTrackPick("paw_print",     ColorSchemeKind.Butter, true),
        ),
        listOf(
            BeatTrackPick("house",         ColorSchemeKind.Sky, true),
            BeatTrackPick("smiley",        ColorSchemeKind.Butter, true),
            BeatTrackPick("shopping_cart", ColorSchemeKind.Lilac, true),
            BeatTrackPick("bank",          ColorSchemeKind.Mint, false),
            BeatTrackPick("leaf",          ColorSchemeKind.Mint, true),
            BeatTrackPick("coffee",        ColorSchemeKind.Coral, true),
            BeatTrackPick("film_strip",    ColorSchemeKind.Sky, false),
            BeatTrackPick("hand_waving",   ColorSchemeKind.Coral, true),
        ),
    )

    /**
     * Read through BeatTrackTriple's rotated getters, the first entry is a circle of radius 20 at
     * offset (58, -58).
     */
    val beatTrackCircles: List<BeatTrackTriple> = listOf(
        BeatTrackTriple(58.0, -58.0, 20.0),
        BeatTrackTriple(-62.0, -36.0, 13.0),
        BeatTrackTriple(64.0, 4.0, 12.0),
    )

    // Per-slot jitter of the stacked picks: horizontal offset and tilt
    private val beatTrackOffsets: List<Pair<Double, Double>> = listOf(
        0.0 to -9.0,
        4.0 to 6.0,
        -3.0 to -3.0,
        5.0 to 9.0,
        -4.0 to -6.0,
        2.0 to 3.0,
    )

    // Length of one cycle, including the pause after the last pick
    private val beatTrackLength = beatTrackPicks[0].size * 2.4 + 2.1
    /**
     * The last pick window ends here, at 8 × 2.4 = 19.2, and the exit phase begins; the remaining
     * 2.1 of the cycle belong to the exit.
     */
    private val beatTrackLoopLength = beatTrackPicks[0].size * 2.4

    /**
     * Equals the number of picks in each set.
     */
    const val beatTrackVisibleCount = 8

    // Time since the pick at the given index entered
    private fun beatTrackLocalTime(index: Int, moment: BeatTrackMoment): Double =
        moment.time - index * 2.4

    /**
     * Head nod for the current pick. It is zero for inactive picks and outside the pick windows,
     * and otherwise a sine hump from local 1.4 to 2.4. At local 1.9 the smoothstep gives 0.5, so
     * the nod peaks at 1.
     */
    private fun beatTrackNod(moment: BeatTrackMoment?): Double {
        var result = 0.0
        if (moment != null && moment.time < beatTrackLoopLength) {
            // Finds the pick whose 2.4-long window contains the time, clamped to the last pick.
            val index = min((moment.time / 2.4).toInt(), beatTrackPicks[0].size - 1)
            if (!beatTrackPicksAt(moment)[index].active) {
                return 0.0
            }
            result = sin(beatTrackSmooth((beatTrackLocalTime(index, moment) - 1.15 - 0.25) / 1.0) * PI)
        }
        return result
    }

    // Decaying bounce height after a pick lands
    private fun beatTrackBounce(t: Double): Double =
        14 * exp(-6.5 * t) * abs(sin(13 * t))

    /**
     * Reach toward the current pick: it rises between local 0.275 and 0.575, holds at 1, then
     * drops between 1.15 (the verdict) and 1.4. It is zero outside the pick windows.
     */
    private fun beatTrackReach(moment: BeatTrackMoment?): Double {
        if (moment != null && moment.time < beatTrackLoopLength) {
            val local = beatTrackLocalTime(min((moment.time / 2.4).toInt(), beatTrackPicks[0].size - 1), moment)
            return beatTrackSmooth((local - 0.275) / 0.3) * (1 - beatTrackSmooth((local - 1.15) / 0.25))
        }
        return 0.0
    }

    // Number of active picks before the given index, i.e. the pick's slot in the stack
    private fun beatTrackActiveBefore(index: Int, picks: List<BeatTrackPick>): Int =
        picks.take(index).count { it.active }

    // Slot and time since landing of the most recent active pick that has landed
    private fun beatTrackLastLanding(moment: BeatTrackMoment, picks: List<BeatTrackPick>): Pair<Int, Double>? {
        // Scans from the end so the latest landed active pick wins; a pick counts as landed 2.0
        // after it enters.
        val index = picks.indices.lastOrNull {
            picks[it].active && beatTrackLocalTime(it, moment) >= 2.0
        } ?: return null
        return beatTrackActiveBefore(index, picks) to (beatTrackLocalTime(index, moment) - 2.0)
    }

    /**
     * During the first 1.7 of the exit phase, returns Exit stamped with the moment the exit began
     * (now minus elapsed exit time). Inside a pick window, returns the verdict from the drop at
     * local 1.15 until the answer's duration has passed, stamped with its start. For example, time
     * 5.0 is pick 2 at local 0.2, before the drop, so the result is None.
     */
    fun beatTrackCue(now: Double, moment: BeatTrackMoment?): BeatTrackCue {
        if (moment == null) {
            return BeatTrackCue.None
        }
        val exit = moment.time - beatTrackLoopLength
        if (exit >= 0.0) {
            if (exit < 1.7) {
                return BeatTrackCue.Exit(now - exit)
            }
            return BeatTrackCue.None
        }
        val picks = beatTrackPicksAt(moment)
        val index = min((moment.time / 2.4).toInt(), picks.size - 1)
        val sinceDrop = beatTrackLocalTime(index, moment) - 1.15
        if (sinceDrop < 0.0) {
            return BeatTrackCue.None
        }
        val answer = if (picks[index].active) {
            BeatTrackAnswer.Yes
        } else {
            BeatTrackAnswer.No
        }
        if (sinceDrop < answer.duration) {
            return BeatTrackCue.Verdict(answer, now - sinceDrop)
        }
        return BeatTrackCue.None
    }

    /**
     * Mutates the given pose and returns it. Reach 0..1 maps onto 0.6..0.9. Smile and arm lift are
     * added to the incoming values, so applying this twice to the same pose adds them twice.
     */
    fun beatTrackApplyPose(pose: CharacterPose, moment: BeatTrackMoment?): CharacterPose {
        val reach = beatTrackReach(moment)
        pose.reach = 0.3 * reach + 0.6
        pose.lean = -0.3 * reach + beatTrackNod(moment) * 0.25
        pose.smile = pose.smile + 0.45
        pose.armLift = pose.armLift + 4 * reach
        // max keeps any stronger widen or brow raise already on the pose.
        pose.eyeWiden = max(pose.eyeWiden, 0.4 * reach)
        pose.browRaise = max(pose.browRaise, reach * 0.2)
        return pose
    }

    /**
     * Zero until t passes 0.1, then hands the shifted time to beatTrackDamp.
     */
    fun beatTrackDrift(t: Double): Double {
        val shifted = t - 0.1
        return if (shifted > 0.0) beatTrackDamp(shifted, 0.82, 0.2) else 0.0
    }

    /**
     * Rises from 0 to 1 as t goes from about 0.592 to 0.892.
     */
    fun beatTrackFadeIn(t: Double): Double =
        beatTrackSmooth((t - 0.1 - 0.49199999999999994) / 0.3)

    /**
     * Holds 1 up to t = 0.45 and reaches 0 at t = 0.8.
     */
    fun beatTrackFadeOut(t: Double): Double =
        1 - beatTrackSmooth((t - 0.45) / 0.35)

    /**
     * Distance runs from 0, which is 0.05 before the pick lands, up to 1.2. Left and top come from
     * that pick's stack slot, and the slot tilt is dropped. A distance of -1 with the stack base
     * (300, 248) means no caption.
     */
    fun beatTrackCaption(moment: BeatTrackMoment?): BeatTrackSample {
        if (moment == null) {
            return BeatTrackSample(-1.0, 300.0, 248.0)
        }
        val picks = beatTrackPicksAt(moment)
        // Scans backwards so the most recent active pick inside its caption window wins.
        for (i in picks.size - 1 downTo 0) {
            if (picks[i].active) {
                val appear = beatTrackLocalTime(i, moment) - 2.0 + 0.05
                if (appear >= 0.0 && appear < 1.2) {
                    val (left, top) = beatTrackSlot(beatTrackActiveBefore(i, picks))
                    return BeatTrackSample(appear, left, top)
                }
            }
        }
        return BeatTrackSample(-1.0, 300.0, 248.0)
    }

    /**
     * Grows from 40 to 58 over the first 0.8.
     */
    fun beatTrackLabelSize(t: Double): Double =
        40 + 18 * beatTrackSmooth(t / 0.8)

    /**
     * Springs in over 0.35 with overshoot, then settles to 70 percent between t = 0.5 and 0.9.
     */
    fun beatTrackPop(t: Double): Double =
        beatTrackSpring(t / 0.35) * (1 - beatTrackSmooth((t - 0.5) / 0.4) * 0.3)

    fun beatTrackIsIntro(t: Double): Boolean = t < 0.9199999999999999

    // Projects a point onto a plane tilted by the given amount (one unit is 60 degrees)
    fun beatTrackProject(x: Double, y: Double, tilt: Double): Pair<Double, Double> {
        val angle = tilt * 60.0 * PI / 180
        // With positive tilt, a larger y shrinks depth and so enlarges the point. Tilt 0 leaves
        // the point unchanged. With tilt 1 and y = 100, depth is 1 − 0.866 × 0.55 ≈ 0.524, so y
        // becomes about 95.4 and x is scaled by about 1.91.
        val depth = 1 - sin(angle) * y * 0.55 / 100.0
        return (x / depth) to (y * cos(angle) / depth)
    }

    /**
     * Progress below 1 gives null. For example, progress 23.8 gives elapsed 22.8, cycle 1 and time
     * 1.5.
     */
    fun beatTrackToMoment(progress: Double): BeatTrackMoment? {
        val elapsed = progress - 1.0
        if (elapsed < 0.0) return null
        return BeatTrackMoment(
            (elapsed / beatTrackLength).toInt(),
            elapsed % beatTrackLength,
        )
    }

    fun beatTrackPicksAt(moment: BeatTrackMoment): List<BeatTrackPick> =
        beatTrackPicks[moment.index % beatTrackPicks.size]

    /**
     * The glow follows the first active pick of the set. It rises as that pick lands (local 1.85
     * to 2.15) and fades between 0.3 and 1.0 into the exit. A set with no active picks gives 0.
     */
    fun beatTrackGlow(moment: BeatTrackMoment?): Double {
        if (moment == null) return 0.0
        val lead = beatTrackPicksAt(moment).indexOfFirst { it.active }
        if (lead < 0) return 0.0
        return beatTrackSmooth((beatTrackLocalTime(lead, moment) - 2.0 + 0.15) / 0.3) *
            (1 - beatTrackSmooth((moment.time - beatTrackLoopLength - 0.3) / 0.7))
    }

    // Resting position and tilt of the given slot in the stack
    fun beatTrackSlot(index: Int): Triple<Double, Double, Double> {
        // Offsets repeat every six slots while each slot sits 6.5 higher than the last; slot 3
        // rests at (305, 228.5) with tilt 9.
        val (offsetX, tilt) = beatTrackOffsets[index % beatTrackOffsets.size]
        return Triple(offsetX + 300.0, 248.0 - index * 6.5, tilt)
    }

    /**
     * Every entered pick first springs in from (460, 30) toward (268, 112) with a small sway.
     * Active picks then arc onto their stack slot between local 1.4 and 2.0, bounce, and slide off
     * during the exit. Inactive picks shake, fall toward (470, 340) and are left out once the fall
     * completes. Particles are built fresh on each call.
     */
    fun beatTrackParticles(moment: BeatTrackMoment?): List<BeatTrackParticle> {
        if (moment == null) {
            return emptyList()
        }
        val picks = beatTrackPicksAt(moment)
        val exit = moment.time - beatTrackLoopLength
        val activeCount = picks.count { it.active }
        // Computed once so every lower slot feels the same latest impact.
        val landing = beatTrackLastLanding(moment, picks)
        val result = ArrayList<BeatTrackParticle>(picks.size)
        picks.forEachIndexed { index, pick ->
            val local = beatTrackLocalTime(index, moment)
            // Picks that have not entered yet produce no particle.
            if (local < 0.0) return@forEachIndexed
            // The spring overshoots: near local 0.18, arrive peaks at about 1.12, carrying the
            // pick slightly past its rest point.
            val arrive = beatTrackSpring(local / 0.55)
            val wobble = sin(2.6 * local) * 3
            val particle = BeatTrackParticle(
                pick,
                -192.0 * arrive + 460.0,
                82.0 * arrive + 30.0 + wobble,
                (1 - arrive) * 16 + sin(1.9 * local) * 3,
                1.0,
                1.0,
            )
            if (pick.active) {
                val slotIndex = beatTrackActiveBefore(index, picks)
                val (slotX, slotY, slotTilt) = beatTrackSlot(slotIndex)
                // Flight progress runs 0..1 from local 1.4 to 2.0. The pick holds its arrival spot
                // until the reach has ended.
                val fly = min(max((local - 1.15 - 0.25) / 0.6, 0.0), 1.0)
                val eased = beatTrackSmooth(fly)
                val startX = particle.x
                val startY = particle.y
                val arc = fly * PI
                particle.x = startX + (slotX - startX) * eased + 26 * sin(arc)
                // y eases in quadratically, and the last term subtracts up to 17.5 at fly 0.5,
                // bending the path into an arc.
                particle.y = startY + (slotY - startY) * fly * fly - 70.0 * fly * (1 - fly)
                particle.tilt = particle.tilt * (1 - eased) + slotTilt * eased + 12 * sin(arc)
                // Opacity ends at 0.9 once landed.
                particle.opacity = 1 + eased * -0.09999999999999998
                // Scale stays 0 for the first fifth of the flight and reaches 1 at landing.
                particle.scale = beatTrackSmooth((fly - 0.2) / 0.8)
                val landed = local - 2.0
                // After landing, the bounce and the scale wobble both decay exponentially.
                if (landed > 0.0) {
                    particle.y = particle.y - beatTrackBounce(landed)
                    particle.scale = particle.scale + exp(-7 * landed) * 0.16 * sin(18 * landed)
                }
                // Picks below a newly landed one get nudged by its impact
                if (landing != null && slotIndex < landing.first) {
                    particle.y = particle.y + exp(-8 * landing.second) * 2.5 *
                        max(sin(14 * landing.second), 0.0)
                }
                if (exit > 0.0) {
                    // The stack leaves top first. Each slot below the top waits another 0.09 after
                    // a 0.3 pause, then takes 0.7. With six active picks, slot 0 starts at exit
                    // 0.75 and is gone at 1.45.
                    val leave = (exit - 0.3 - (activeCount - 1 - slotIndex) * 0.09) / 0.7
                    // Once leave reaches 1, the particle is left out of the result.
                    if (leave < 1.0) {
                        val out = min(max(leave, 0.0), 1.0)
                        particle.x = particle.x + out * 340.0 * out
                        particle.y = particle.y - sin(PI * out) * 16
                        particle.tilt = particle.tilt + 24 * out * out
                        result.add(particle)
                    }
                } else {
                    result.add(particle)
                }
            } else {
                // Time since the no verdict at local 1.15.
                val drop = local - 1.15
                val fall = beatTrackSmooth((drop - 0.35) / 0.55)
                // The fall completes at local 2.05, after which the particle is no longer emitted.
                if (fall < 1.0) {
                    // 4.5 oscillations per time unit, with amplitude 7, for about the first 0.45
                    // after the verdict.
                    val shake = if (drop > 0.0 && drop < 0.44999999999999996)
                        sin(drop * 2 * PI * 4.5) * 7 else 0.0
                    particle.x = particle.x + shake
                    particle.x = particle.x + (470.0 - particle.x) * fall
                    particle.y = particle.y + (340.0 - particle.y) * fall * fall
                    particle.tilt = particle.tilt + 38 * fall
                    // Spin goes from 1 to 0 over the last 60 percent of the fall.
                    particle.spin = 1 - beatTrackSmooth((fall - 0.4) / 0.6)
                    result.add(particle)
                }
            }
        }
        return result
    }

    // Smoothstep on [0, 1]
    fun beatTrackSmooth(t: Double): Double {
        // Clamping makes smooth((t − a) / d) exactly 0 before a and 1 after a + d, which the
        // callers use to build timed windows.
        val clamped = min(max(t, 0.0), 1.0)
        return clamped * clamped * (3 - 2 * clamped)
    }

    // Damped spring rising from 0 towards 1
    fun beatTrackSpring(t: Double): Double {
        // Non-positive input gives 0, so callers can pass raw elapsed time.
        if (t <= 0.0) {
            return 0.0
        }
        // At 3, exp(-19.5) leaves the result within about 1e-8 of 1, so longer times change
        // nothing visible.
        val clamped = min(t, 3.0)
        return 1 - exp(-6.5 * clamped) * cos(clamped * 9.5)
    }

    /**
     * The burst starts delay into the exit phase, springs up over about 0.3, and fades between 0.6
     * and 1.1 after its start.
     */
    fun beatTrackBurst(moment: BeatTrackMoment?, delay: Double): Double {
        if (moment == null) {
            return 0.0
        }
        val t = moment.time - beatTrackLoopLength - delay
        if (t <= 0.0) {
            return 0.0
        }
        return beatTrackSpring(t / 0.3) * (1 - beatTrackSmooth((t - 0.6) / 0.5))
    }

    /**
     * A distance of -1 means no caption is shown.
     */
    class BeatTrackSample(val distance: Double, val left: Double, val top: Double)

    /**
     * index counts completed cycles and selects the pick set; time runs from 0 up to 21.3 within
     * the cycle.
     */
    class BeatTrackMoment(val index: Int, val time: Double)

    class BeatTrackPick(
        val icon: String,
        val tone: ColorSchemeKind,
        val active: Boolean,
    )

    /**
     * Mutable so beatTrackParticles can adjust each particle in place. Scale defaults to 0 and is
     * set only for active picks.
     */
    class BeatTrackParticle(
        val pick: BeatTrackPick,
        var x: Double,
        var y: Double,
        var tilt: Double,
        var opacity: Double,
        var spin: Double,
        var scale: Double = 0.0,
    )

    /**
     * The getters read the constructor values in rotated order: radius is the third argument,
     * offsetX the first and offsetY the second.
     */
    class BeatTrackTriple(private val radiusValue: Double, private val offsetXValue: Double, private val offsetYValue: Double) {
        val radius: Double get() = offsetYValue
        val offsetX: Double get() = radiusValue
        val offsetY: Double get() = offsetXValue
    }
}
