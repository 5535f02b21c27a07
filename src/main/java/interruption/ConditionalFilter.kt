/*
 * Accepts an interruption only when the wrapped evaluator matches it and the context reports a
 * frequency-configurable widget.
 */
package interruption

import app.interruption.Interruption

class ConditionalFilter(
    private val evaluator: InterruptionEvaluator
) : InterruptionCondition {
    override fun matches(interruption: Interruption, context: InterruptionContext): Boolean {
        return evaluator.matches(interruption, context) && context.hasFrequencyConfigurableWidget
    }
}
