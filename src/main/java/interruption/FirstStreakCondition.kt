/*
 * Matches only when the context both has a streak to show and marks it as the first.
 */
package interruption

import app.interruption.Interruption

class FirstStreakCondition : InterruptionCondition {
    override fun matches(interruption: Interruption, context: InterruptionContext): Boolean {
        return context.hasStreakToShow && context.isFirstStreak
    }
}
