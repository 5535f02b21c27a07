/*
 * Builds bursts of randomized hearts for a favorite spray. createSprays spreads count hearts over
 * angles from -π to 0 radians and nudges each one by a small random offset. Each heart also gets
 * its own randomFloat calls, with the bounds shown, for distance, size, start and end rotation,
 * and alpha.
 */
package app.ui.tables

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.random.Random

/**
 * Random angle, distance, size, rotation and alpha of one heart in a
 * favorite spray burst.
 */
internal data class FavoriteSprayHeart private constructor(
    val angle: Float,
    val distance: Dp,
    val size: Dp,
    val rotationStart: Float,
    val rotationEnd: Float,
    val alpha: Float,
) {
    companion object {
        fun createSprays(count: Int = 8): List<FavoriteSprayHeart> {
            val centralArcRadians = Math.PI.toFloat()

            // The base angle for index i is -π + i·π/(count-1). With the default count of 8 it
            // steps by π/7, so index 0 sits at -π and index 7 at 0 before the ±0.18 jitter is
            // added. A count of 0 yields an empty list.
            return List(count) { index ->
                val angle =
                    (-centralArcRadians +
                        index.toFloat() * centralArcRadians / (count - 1).toFloat() +
                            Random.randomFloat(-0.18f, 0.18f))

                FavoriteSprayHeart(
                    angle = angle,
                    distance = Random.randomFloat(
                        start = 36f,
                        endInclusive = 62f
                    ).dp,
                    size = Random.randomFloat(
                        start = 9f,
                        endInclusive = 14f
                    ).dp,
                    rotationStart = Random.randomFloat(
                        start = -25f,
                        endInclusive = 25f
                    ),
                    rotationEnd = Random.randomFloat(
                        start = -80f,
                        endInclusive = 80f
                    ),
                    alpha = Random.randomFloat(
                        start = 0.80f,
                        endInclusive = 1.0f
                    )
                )
            }
        }
    }
}
