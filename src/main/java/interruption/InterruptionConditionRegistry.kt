/*
 * Picks the eligibility check for an interruption by its id. The three streak ids share one
 * ReadyStateFilter, firstStreak uses FirstStreakCondition, the widget id uses a ConditionalFilter
 * wrapping the shared evaluator, and any other id falls back to that evaluator.
 */
package interruption

import app.interruption.Interruption

object InterruptionConditionRegistry {
    private val evaluator = InterruptionEvaluator()

    private val streakCondition = ReadyStateFilter()
    private val firstStreakCondition = FirstStreakCondition()
    private val widgetFrequencyCondition = ConditionalFilter(evaluator)

    private val conditionsByInterruptionId: Map<String, InterruptionCondition> = mapOf(
        "streaksAppOpen" to streakCondition,
        "streaksSwipe" to streakCondition,
        "streaksQuoteFavorited" to streakCondition,
        "firstStreak" to firstStreakCondition,
        "widgetFrequencyWhatsNew" to widgetFrequencyCondition,
    )

    fun conditionFor(interruption: Interruption): InterruptionCondition {
        // Lookup is by exact id, and any id missing from the map gets the rule-based evaluator.
        return conditionsByInterruptionId[interruption.id] ?: evaluator
    }
}
