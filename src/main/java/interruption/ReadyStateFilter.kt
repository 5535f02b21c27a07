/*
 * Matches when the context has a streak to show that isn't the first.
 */
package interruption

import app.interruption.Interruption

class ReadyStateFilter : InterruptionCondition {
    override fun matches(interruption: Interruption, context: InterruptionContext): Boolean {
        return context.hasStreakToShow && !context.isFirstStreak
    }
}
