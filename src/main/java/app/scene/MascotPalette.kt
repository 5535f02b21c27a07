package app.scene

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import kotlin.math.sin

/**
 * Fixed points and sizes for drawing the mascot, and the positions derived from them for a given [Pose].
 */
object MascotPalette {
    val outline: Size = Size(5f, 7f)

    val shadow: Offset = Offset(16f, -20f)

    // The two ends that bodyColorAt interpolates between.
    private val bodyStart: Offset = Offset(121f, 160f)
    private val bodyEnd: Offset = Offset(97f, 124f)

    val glowStart: Offset = Offset(26f, 116f)
    val glowEnd: Offset = Offset(60f, 171f)
    val size: Float = 56f

    /** Between [glowStart] and [glowEnd] by [time] clamped to 0..1, with x mirrored about 240. */
    fun glowColorAt(time: Double): Offset {
        // Example: time 0.5 gives x = 240 - 43 = 197 and y = 143.5.
        val f = time.coerceIn(0.0, 1.0).toFloat()
        return Offset(
            240f - (glowStart.x + (glowEnd.x - glowStart.x) * f),
            glowStart.y + (glowEnd.y - glowStart.y) * f,
        )
    }

    fun shadowColorAt(pose: Pose): Offset {
        val b = bodyColorAt(pose)
        // The shadow sits 14 below the body point and keeps the same x.
        return Offset(b.x, b.y + 14f)
    }

    fun bodyColorAt(pose: Pose): Offset {
        val f = pose.crouch.coerceIn(0.0, 1.0).toFloat()
        // Turn is clamped to -1..1, so bob lies within about ±0.2955. It is scaled by 90 at crouch
        // 0 and by 62 at crouch 1.
        val bob = sin(pose.turn.coerceIn(-1.0, 1.0).toFloat() * 0.3f)
        return Offset(
            bodyStart.x + (bodyEnd.x - bodyStart.x) * f,
            bodyStart.y + (bodyEnd.y - bodyStart.y) * f + (90f - 28f * f) * bob + pose.bob.toFloat(),
        )
    }
}
