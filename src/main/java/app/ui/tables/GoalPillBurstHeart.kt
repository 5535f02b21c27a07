package app.ui.tables

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.random.Random

/**
 * Une particule statique du burst de la goal pill.
 * Les paramètres sont figés à la création (pas d'aléatoire en cours d'animation).
 */
data class GoalPillBurstHeart(
    val angle: Float,
    val distance: Dp,
    val size: Dp,
    val alpha: Float
) {
    companion object {
        /**
         * Génère une nappe de 16 cœurs, repartie de façon
         * régulière sur 2π, puis cassée par de légers décalages aléatoires.
         */
        fun createBurst(): List<GoalPillBurstHeart> {
            return List(16) { index ->
                val baseAngle = index * (Math.PI * 2).toFloat() / 16
                GoalPillBurstHeart(
                    angle = baseAngle + randomInRange(Random.Default, -0.18f, 0.18f),
                    distance = randomInRange(Random.Default, 46f, 104f).dp,
                    size = randomInRange(Random.Default, 12f, 20f).dp,
                    alpha = randomInRange(Random.Default, 0.82f, 1f)
                )
            }
        }
    }
}
