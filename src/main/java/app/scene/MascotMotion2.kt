package app.scene

import androidx.compose.ui.geometry.Offset
import ui.theme.ColorSchemeKind
import kotlin.math.PI
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/**
 * The second mascot's own motion: an entrance, a rest window that recurs after the first few moments, a short
 * window inside each cycle and a beat-driven bounce and sway, all written onto a [Pose].
 */
object MascotMotion2 {
    val brighter: Offset = Offset(74f, 184f)
    val deepened: Offset =
        Offset(226f, 138f)

    /** The colour schemes this mascot uses. */
    val palette: List<ColorSchemeKind> = listOf(
        ColorSchemeKind.Lilac,
        ColorSchemeKind.Mint,
        ColorSchemeKind.Coral,
        ColorSchemeKind.Butter,
        ColorSchemeKind.Sky,
    )

    /** A short window late in each 6.2-long cycle, the cycles starting at 3.4. */
    private fun restJump(t: Double): Double {
        // Example: t = 10 gives cycleTime 6.6, which wraps to 0.4 within the cycle.
        val cycleTime = t - 3.4
        if (cycleTime <= 0.0) return 0.0
        return MotionMath.pulse(cycleTime % 6.2, 1.25, 1.75, 0.08)
    }

    fun applyPose(pose: Pose, t: Double): Pose {
        val arrival = entrance(t)
        val rest = idleSway(t)
        val level = scale(t)
        // Positive half of a 2.2 Hz sine (13.823... = 2 * PI * 2.2).
        val beat = max(0.0, sin(13.823007675795091 * t))
        val jump = restJump(t)
        pose.presence = arrival
        pose.opacity = arrival
        pose.lookAside = 0.0
        // Alertness and drowsiness always sum to 1.
        pose.alertness = 1.0 - rest
        pose.drowsiness = rest
        pose.warmth = 0.45
        // Taking the max keeps any larger value already written to the pose by earlier motion.
        pose.bounce = max(pose.bounce, (0.45 * beat + 0.2) * level)
        pose.squint = max(pose.squint, max(0.7 * level, (1.0 - jump) * (0.9 * rest)))
        pose.blink = max(pose.blink, jump)
        pose.glow = max(pose.glow, max(0.8 * level, rest * 0.5))
        pose.headTilt = -0.5 * rest
        pose.armRaise = max(pose.armRaise, level * 0.5)
        pose.mouthOpen = max(pose.mouthOpen, 0.6 * rest)
        // Rest can push this term below zero, but the max with the existing hop still wins.
        pose.hop = max(pose.hop, beat * 0.5 * level - rest * 0.3)
        // Sway is added, not maxed, so it swings both ways with period 2.
        pose.sway = pose.sway + 3 * sin(PI * t) * level
        // Effects this motion does not use rest at zero.
        pose.wave = 0.0
        pose.nod = 0.0
        pose.shake = 0.0
        pose.shrug = 0.0
        pose.spin = 0.0
        pose.wobble = 0.0
        pose.reach = 0.0
        pose.kick = 0.0
        pose.stretch = 0.0
        pose.pointing = 0.0
        pose.bodyScale = 1.0
        return pose
    }

    /** The rest window: the first 2.0 of each 6.2-long cycle, the cycles starting at 3.4. */
    fun idleSway(t: Double): Double {
        val cycleTime = t - 3.4
        if (cycleTime <= 0.0) return 0.0
        return MotionMath.pulse(cycleTime % 6.2, 0.0, 2.0, 0.28)
    }

    fun shadow(t: Double): MascotShadow {
        val level = scale(t)
        // This uses the same beat as applyPose, so strength pulses with the bounce and stays
        // between 0.6 and 1.0 times level.
        val strength = (max(0.0, sin(13.823007675795091 * t)) * 0.4 + 0.6) * level
        val drift = 4 * sin(t * PI) * level
        return MascotShadow(drift, strength)
    }

    fun entrance(t: Double): Double = if (t > 0.0) Easing.settle(t, 0.35, 0.7) else 0.0

    /**
     * The min keeps the entrance factor at most 1; the second factor falls as idleSway rises.
     */
    fun scale(t: Double): Double = min(entrance(t), 1.0) * (1.0 - idleSway(t))

    fun tint(color: Offset): Offset = MotionMath.lerpOffset(color, brighter, 0.52f)
}
