/*
 * Drives a scripted mascot animation from one time value and projects 3D corners to screen points.
 * applyPose fills body, limb and face fields of the given Pose from overlapping time windows.
 * computeTilt, shapeAt and wobbleAt read the same clock and share breakpoints such as 1.07 and
 * 1.42. For drawing, rotateCorner turns corners in the x–y plane, toScreenPoint projects them
 * around bottomAnchor, and buildPath joins them into a closed Path. Besides the Pose passed to
 * applyPose, nothing is mutated.
 */
package app.scene

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.max
import kotlin.math.sin

object MascotPose {

    private val bottomAnchor: Offset = Offset(126f, 186f)

    val topAnchor: Offset = Offset(52f, 184f)
    val sideAnchor: Offset = Offset(30f, 14f)


    /**
     * Resting angle in degrees, about 193.5: 180 plus the arcsine converted from radians;
     * computeTilt swings to it and settles there.
     */
    private val maxAngle: Double =
        180.0 + asin(0.23333333333333334) * 180.0 / PI


    /**
     * Two ramps that start at 0.35 and 0.75 and are weighted 0.12 and 0.68, multiplied by a
     * falloff that begins at time 1.22 and spans 0.45.
     */
    private fun smoothCurve(time: Double): Double {
        val math = MathUtil
        val height = (
                0.12 * math.smoothstep((time - 0.35) / 0.4) +
                        0.68 * math.smoothstep((time - 0.75) / 0.32)
                ) * (1.0 - math.smoothstep((time - 1.07 - 0.15) / 0.45))
        return height
    }

    fun applyPose(pose: Pose, time: Double): Pose {
        val window = { phase: Double, start: Double, end: Double, fade: Double ->
            MotionMath.window(phase, start, end, fade)
        }
        // The four phases overlap: lift runs from 0.25 to 1.32 and spread from 0.75 to 1.17.
        // Squash starts at 1.17, where spread ends, and runs to 1.87. Tilt runs from 1.42, where
        // computeTilt reaches maxAngle, to 2.52.
        val liftFactor = window(time, 0.24999999999999997, 1.32, 0.2)
        val spreadFactor = window(time, 0.75, 1.1700000000000002, 0.1)
        val squashFactor = window(time, 1.1700000000000002, 1.87, 0.12)
        val tiltFactor = window(time, 1.42, 2.52, 0.2)

        // The hop ramps in from 2.32 over 0.4 and, unlike the windowed factors, has no end time.
        val hopFactor = MathUtil.smoothstep((time - 1.42 - 0.9) / 0.4)

        val bodyWidth = smoothCurve(time)
        pose.setWidth(bodyWidth)
        // Height follows width at 70%, so a width of 0.8 gives a height of 0.56.
        pose.setHeight(bodyWidth * 0.7)

        pose.setTopRadius(liftFactor * 0.3)
        pose.setSideOffset(liftFactor * 4.0 - squashFactor * 4.0)

        // Setters wrapped in max with the current value only raise what the pose already held;
        // setters without it overwrite.
        pose.setTopLift(max(pose.getTopLift(), liftFactor * 0.3))
        pose.setBottomLift(maxOf(pose.getBottomLift(), spreadFactor * 0.25, squashFactor * 0.5, hopFactor * 0.45))

        pose.setLeftSpread(max(pose.getLeftSpread(), max(spreadFactor * 0.35, hopFactor * 0.55)))
        pose.setLeftSquash(max(spreadFactor * 0.2, max(squashFactor * 0.9, hopFactor * 0.4)))
        pose.setRightSpread(max(pose.getRightSpread(), max(squashFactor, tiltFactor * 0.6)))
        pose.setRightSquash(max(pose.getRightSquash(), max(squashFactor, tiltFactor * 0.7)))

        pose.setBodyStretch(1.0 + tiltFactor * 0.15)

        pose.setEyeWidth(max(pose.getEyeWidth(), hopFactor * 0.75))
        pose.setEyeHeight(max(pose.getEyeHeight(), hopFactor * 0.3))
        pose.setMouthWidth(max(pose.getMouthWidth(), hopFactor * 0.6))
        pose.setBrowTilt(squashFactor * 0.25)

        // Expression fields are cleared and alpha is set to 1 on every call, whatever the incoming
        // pose held.
        pose.setBlink(0.0)
        pose.setSmile(0.0)
        pose.setFrown(0.0)
        pose.setBrowRaise(0.0)
        pose.setCheek(0.0)
        pose.setLook(0.0)
        pose.setSweat(0.0)
        pose.setAlpha(1.0)
        return pose
    }

    /**
     * There are four stages: up to 1.07 a ramp to 40°, up to 1.22 an ease-out to 90°, and up to
     * 1.42 a quadratic swing toward maxAngle, then the settle. For example, at 1.32 the swing
     * progress is 0.5, giving 90 + 103.5 × 0.25 ≈ 115.9.
     */
    fun computeTilt(time: Double): Double {
        if (time <= 1.07) return 40.0 * MathUtil.smoothstep((time - 0.75) / 0.32)
        val durationB = time - 1.07
        if (durationB <= 0.15) return 40.0 + 50.0 * MotionMath.easeOutCubic(durationB / 0.15)
        val swingProgress = (durationB - 0.15) / 0.2
        if (swingProgress <= 1.0) return 90.0 + (maxAngle - 90.0) * swingProgress * swingProgress
        // Damped oscillation settling at maxAngle.
        val swingElapsed = time - 1.42
        // abs(sin) makes the offset only subtract, so the angle never exceeds maxAngle. It equals
        // maxAngle at 1.42, and 0.5 later the envelope is 12·e⁻³ ≈ 0.6°.
        return maxAngle - 12.0 * exp(-6 * swingElapsed) * abs(sin(15.079644737231007 * swingElapsed))
    }

    // True when the point lies on the positive side of the plane tilted by -0.25 rad.
    fun isAboveLine(x: Float, y: Float, z: Float): Boolean {
        val slope = -sin(-0.25).toFloat() / cos(-0.25).toFloat()
        // With slope = tan(0.25) ≈ 0.255, this works out to 0.5 / cos(0.25) ≈ 0.516.
        val lineValue = (cos(-0.25).toFloat() * 1.0F - sin(-0.25).toFloat() * slope) * 0.5F
        return x * slope + y * lineValue + z * 1.0F > 0.0F
    }

    /**
     * Each of three windows, split at 1.07, 1.57 and 2.52, returns a fixed offset. The result is
     * null up to 0 and from 2.52 to 4.42, then set for the first 1.4 of each 4.2 cycle. For
     * example, time 9.0 gives a remainder of 0.38, which returns an offset.
     */
    fun shapeAt(time: Double): TiltOffset? {
        when {
            time > 0.0 && time < 1.07 -> return TiltOffset(0.75, 0.65)
            time >= 1.07 && time < 1.5699999999999998 -> return TiltOffset(0.9, -0.1)
            time >= 1.5699999999999998 && time < 2.52 -> return TiltOffset(0.6, 0.75)
        }
        val wobbleElapsed = time - 1.42 - 3.0
        if (wobbleElapsed <= 0.0) return null
        if (wobbleElapsed % 4.2 < 1.4) return TiltOffset(0.6, 0.7)
        return null
    }

    fun wobbleAt(time: Double): Double {
        val wobbleElapsed = time - 1.42 - 3.0
        if (wobbleElapsed <= 0.0) return 0.0
        val phase = wobbleElapsed % 4.2
        // Repeats every 4.2 after time 4.42; the bracket varies between 0.5 and 1.0 and scales 30
        // times the pulse.
        return 30.0 * MotionMath.pulseWindow(phase, 0.0, 1.1) * (0.75 + 0.25 * sin(3 * (3.141592653589793 * phase / 1.1)))
    }


    // Projects a 3D corner onto the screen: turned by -0.25 rad around the vertical axis, depth halved.
    fun toScreenPoint(x: Float, y: Float, z: Float): Offset {
        // y is subtracted so that higher points draw higher, since Compose y grows downward; (0,
        // 0, 0) lands on bottomAnchor at (126, 186).
        return Offset(
            bottomAnchor.x + cos(-0.25).toFloat() * x + sin(-0.25).toFloat() * z,
            (bottomAnchor.y - y) + (cos(-0.25).toFloat() * z - sin(-0.25).toFloat() * x) * 0.5F
        )
    }

    fun buildPath(corners: List<Triple<Float, Float, Float>>): Path {
        val builder = Path()
        // The first corner starts the contour and later ones add edges; close joins the last
        // corner to the first, and an empty list yields an empty path.
        for ((idx, point) in corners.withIndex()) {
            val (x, y) = toScreenPoint(point.first, point.second, point.third)
            val ox = x
            val oy = y
            if (idx == 0) builder.moveTo(ox, oy) else builder.lineTo(ox, oy)
        }
        builder.close()
        return builder
    }

    fun rotateAndBuildPath(
        corners: List<Triple<Float, Float, Float>>,
        angleDeg: Double,
        origin: Offset
    ): Path {
        val rotated = corners.map { rotateCorner(it.first, it.second, it.third, angleDeg, origin) }
        return buildPath(rotated)
    }

    fun rotateCorner(x: Float, y: Float, z: Float, angleDeg: Double, origin: Offset): Triple<Float, Float, Float> {
        val angleRad = angleDeg * PI / 180.0
        // Both axes are negated as well as rotated: angle 0 maps (x, y) to (origin.x − x, origin.y
        // − y), and 180 maps it to (origin.x + x, origin.y + y); z is unchanged.
        return Triple(
            origin.x - cos(angleRad).toFloat() * x - sin(angleRad).toFloat() * y,
            origin.y + sin(angleRad).toFloat() * x - y * cos(angleRad).toFloat(),
            z
        )
    }

}
