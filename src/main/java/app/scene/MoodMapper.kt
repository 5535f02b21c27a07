/*
 * Gives each mascot state a numeric intensity and picks a reaction state from a point (x, y).
 */
package app.scene

import kotlin.math.abs

fun MascotState2.intensityOf(): Double = when (this) {
    is MascotState2.Hopping -> 0.713
    is MascotState2.Cheering -> 1.3
    is MascotState2.Waving -> 1.7
    is MascotState2.Shaking -> 1.15
    is MascotState2.Flying -> 2.8
    is MascotState2.Gesturing -> gesture.speed
    is MascotState2.Expressing -> expression.intensity
    // Gesturing and Expressing read the speed or intensity they carry; these remaining states give
    // 0.
    MascotState2.Idle, MascotState2.Talking, is MascotState2.Petted, is MascotState2.Soaring, is MascotState2.Feeling -> 0.0
}

fun chooseExpression(x: Double, y: Double, time: Double): MascotState2 = when {
    // Branches are tried in order. (0.34, 0.37) misses the centre column and gives Flinch, while
    // (0.5, 0.3) misses both side zones and falls through to Pat.
    abs(x - 0.5) < 0.1 && y in 0.35..0.62 -> MascotState2.Gesturing(ReactionSpeed.Squawk, time)
    abs(y - 0.37) < 0.09 && (abs(x - 0.34) < 0.1 || abs(x - 0.66) < 0.1) -> MascotState2.Gesturing(
        ReactionSpeed.Flinch,
        time
    )
    y < 0.35 -> MascotState2.Gesturing(ReactionSpeed.Pat, time)
    abs(x - 0.5) < 0.22 && y in 0.62..0.93 -> MascotState2.Gesturing(ReactionSpeed.Giggle, time)
    else -> MascotState2.Hopping(time)
}
