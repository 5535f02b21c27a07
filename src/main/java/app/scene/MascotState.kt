/*
 * Closed set of private mascot states; Gesture pairs a ReactionSpeed with a side, and Look carries
 * only a side.
 */
package app.scene

private sealed interface MascotState {
    data object Rest : MascotState

    data class Gesture(
        val gesture: ReactionSpeed,
        val side: Double,
    ) : MascotState

    data object Smile : MascotState

    data object Shake : MascotState

    data class Look(val side: Double) : MascotState

    data object Glance : MascotState
}
