/*
 * Damped spring state that persists between calls and changes only through step.
 */
package app.scene

/** Pure spring physics with explicit time step. */
class SpringSimulation(position: Double = 0.0) {
    var position: Double = position
        private set

    var velocity: Double = 0.0
        private set

    fun step(target: Double, stiffness: Double, damping: Double, dt: Double) {
        val acceleration = stiffness * (target - position) - damping * velocity
        // Velocity updates first, and position then moves by the new velocity.
        velocity += acceleration * dt
        position += velocity * dt
    }
}
