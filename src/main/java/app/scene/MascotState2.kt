/*
 * Defines the mascot's performance states. Idle and Talking carry no data. Every other state
 * records a since value, and some also carry a mood, expression, gesture, or petting time.
 */
package app.scene

// 吉祥物的表演状态
sealed interface MascotState2 {
    data object Idle   : MascotState2
    data object Talking: MascotState2

    data class Hopping (val since: Double) : MascotState2
    data class Waving  (val since: Double) : MascotState2
    data class Cheering(val since: Double) : MascotState2
    data class Shaking (val since: Double) : MascotState2
    data class Flying  (val since: Double) : MascotState2
    data class Soaring (val since: Double) : MascotState2
    data class Feeling (val emotion: MascotMood, val since: Double) : MascotState2
    data class Expressing(val expression: MoodSpec, val since: Double) : MascotState2
    data class Gesturing(val gesture: ReactionSpeed, val since: Double) : MascotState2
    data class Petted  (val at: Double, val since: Double) : MascotState2
}
