package app.scene

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import kotlin.math.PI
import kotlin.math.exp
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/**
 * Timing, pose and layout helpers for the mascot.
 **/
internal object MascotMotion {
  /**
   * Raises three of the pose's values toward amounts that ease in after 1.25 s, resets the
   * others and sets the scale to 1.
   */
  fun applyPose(pose: Pose, time: Double): Pose = pose.apply {
    // The argument runs from 0 to 1 as time goes from 1.25 s to 1.75 s.
    val eased = MathUtil.smoothstep((time - 0.95 - 0.3) / 0.5)
    // max only ever raises a value already set; the arm stays down while grounded.
    armRaise = max(armRaise, 0.55 * eased * (if (isGrounded(time)) 0.0 else 1.0))
    smile = max(smile, 0.8 * eased)
    eyeShine = max(eyeShine, eased * 0.7)
    tilt = 0.0; squash = 0.0; lean = 0.0
    bob = 0.0; sway = 0.0; twist = 0.0
    scale = 1.0
  }

  /** Offsets and rotation of the shake that follows each landing; all zero by default. */
  class Shake(
    val strength: Double = 0.0,
    val offsetX: Float = 0f,
    val offsetY: Double = 0.0,
    val rotation: Double = 0.0,
  )

  /**
   * The shake at [time]: it lasts 2 s from the latest landing, with the offsets fading out over
   * the first 0.6 s and the rotation decaying exponentially.
   */
  fun sampleShake(time: Double): Shake {
    val landing = landingTime(time)
    if (landing != null) {
      val elapsed = time - landing
      // After 2 s the decaying rotation is cut to zero rather than left to fade.
      if (elapsed >= 2.0) return Shake()
      // Peaks at 1 when 0.3 s have elapsed and is back at 0 by 0.6 s.
      val strength = if (elapsed < 0.6) sin(min(elapsed / 0.6, 1.0) * PI) else 0.0
      val phase = 106.81415022205297 * elapsed
      return Shake(
        strength,
        (2.6 * strength * sin(phase)).toFloat(),
        1.6 * strength * sin(phase + 1.2),
        22 * exp(-3 * elapsed) * sin(elapsed * 20.106192982974676),
      )
    }
    return Shake()
  }

  /** True whenever the mascot is standing: early on, and shortly after each landing. */
  fun isGrounded(time: Double): Boolean {
    if (time > 0.3 && time < 1.65) return true
    val landing = landingTime(time)
    // The first landing at 0.95 s is excluded. From the second one, at 5.15 s, the mascot is
    // grounded for 0.8 s.
    return landing != null && landing > 0.95 && time - landing < 0.8
  }

  /** Start of the current 4.2 s landing cycle, or null before the first one at 0.95 s. */
  fun landingTime(time: Double): Double? {
    if (time < 0.95) return null
    // At 5.5 s: floor(4.55 / 4.2) = 1, so the landing is 5.15 s.
    return floor((time - 0.95) / 4.2) * 4.2 + 0.95
  }

  /** True from 1.75 s until 3.45 s. */
  fun walkingUp(time: Double): Boolean = time >= 1.75 && time < 3.45

  val glassTint = Offset(92f, 228f)

  val glassRect = Rect(142f, 66f, 234f, 216f)

  val glassOffset = Offset(5f, 4f)

  /** Vertical position relative to the top of [glass], rising by up to 62 as the time eases in. */
  fun glassY(glass: Rect, time: Double): Float {
    val rise = MathUtil.ease(time - 0.5, 0.45, 0.62).toFloat()
    // With a rise of 1 this is glass.top + 20.
    return glass.top - 38f - 4 + rise * 62f
  }
}
