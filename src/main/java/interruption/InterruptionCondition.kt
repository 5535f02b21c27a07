package interruption

import app.interruption.Interruption

/**
 * One rule that an interruption must pass, given the context of the current evaluation.
 */
interface InterruptionCondition {
    fun matches(interruption: Interruption, context: InterruptionContext): Boolean
}
