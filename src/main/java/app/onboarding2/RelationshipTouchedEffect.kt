/*
 * Handles one practice tap: it logs "Relationship Touched" with the practice, then hands the
 * practice and onSelected to the shared delayed state's setAndNotify.
 */
package app.onboarding2

import app.profile2.SpiritualPractice
import com.velmerel.managers.AnalyticsManager2
import onboarding2.DelayedState

internal class RelationshipTouchedEffect(
    private val spiritualPractice: SpiritualPractice,
    private val delayedState: DelayedState<SpiritualPractice?>,
    private val onSelected: (SpiritualPractice) -> Unit,
) {
    suspend operator fun invoke() {
        AnalyticsManager2.registerActionPair("Relationship Touched", Pair("Relationship",spiritualPractice))
        delayedState.setAndNotify(spiritualPractice, onSelected)
    }
}
