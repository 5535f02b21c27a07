package app.scene

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import kotlin.math.hypot
import kotlin.math.max

/**
 * A light in the mascot's scene: the unit direction [toward] it shines along, its [color], how strongly it catches
 * the mascot's [rim] and how strongly its [halo] glows.
 */
data class MascotSceneLight(
    /** The unit direction the light shines along. */
    val toward: Offset,
    /** The light's colour. */
    val color: Color,
    /** How strongly the rim catches. */
    val rim: Float,
    /** How strongly the halo glows. */
    val halo: Float,
) {
    /** Whether there is anything to draw at all. */
    val isLit: Boolean get() = rim > 0.01f || halo > 0.01f

    companion object {
        /**
         * A light whose [toward] is the normalised direction from [source] to [target]; coincident points still give
         * a finite direction.
         */
        fun bearing(
            target: Offset,
            source: Offset,
            color: Color,
            rim: Float,
            halo: Float,
        ): MascotSceneLight {
            val dx = target.x - source.x
            val dy = target.y - source.y
            // The floor keeps the division finite. Coincident points give (0, 0), not NaN.
            val length = max(hypot(dx, dy), 0.0001f)
            return MascotSceneLight(Offset(dx / length, dy / length), color, rim, halo)
        }
    }
}
