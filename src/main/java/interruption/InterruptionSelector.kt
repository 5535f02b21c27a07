/*
 * Chooses the highest-ranked interruption for a trigger by narrowing the list through successive
 * filters: trigger, sale offers removed during a billing issue, a first-day restriction, a
 * cooldown, then each interruption's registered condition; any stage leaving nothing returns null.
 */
package interruption

import app.interruption.Interruption
import app.interruption.Trigger
import com.velmerel.managers.SettingsManager

object InterruptionSelector {

    // Enough time or enough swipes have passed since the last interruption
    private fun isReady(): Boolean {
        val now = System.currentTimeMillis()
        // Integer division truncates, so 59,999 ms counts as 59 seconds and fails the 60-second
        // check.
        val secondsSinceLast = (now - InterruptionHistory.getLastInterruptionTimestamp()) / 1000
        val swipesSince = InterruptionHistory.getSwipesSinceLastInterruption()
        return secondsSinceLast >= 60 || swipesSince >= 5
    }

    fun selectInterruption(
        trigger: Trigger,
        interruptions: List<Interruption>,
        context: InterruptionContext
    ): Interruption? {
        var filteredByTrigger = interruptions.filter { it.trigger == trigger }
        if (filteredByTrigger.isEmpty()) return null

        if (SettingsManager.getBillingIssueState() != null) {
            filteredByTrigger = filteredByTrigger.filterNot { it.id in InterruptionIdSets.getSaleOfferIds() }
        }
        if (filteredByTrigger.isEmpty()) return null

        // Early in the first day only icon and streak interruptions are allowed
        if (context.daysSinceFirstSession == 0 && context.totalSwipes < 10) {
            filteredByTrigger = filteredByTrigger.filter {
                InterruptionIdSets.isIconInterruption(it.id) || InterruptionIdSets.isStreakInterruption(it.id)
            }
        }
        if (filteredByTrigger.isEmpty()) return null

        // Streak interruptions skip the cooldown, and for the others isReady reads the clock again
        // per candidate.
        filteredByTrigger = filteredByTrigger.filter { InterruptionIdSets.isStreakInterruption(it.id) || isReady() }
        if (filteredByTrigger.isEmpty()) return null

        filteredByTrigger = filteredByTrigger
            .filter { interruption ->
                InterruptionConditionRegistry.conditionFor(interruption).matches(interruption, context)
            }
        if (filteredByTrigger.isEmpty()) return null

        // On equal finalRank the earliest candidate in list order wins.
        return filteredByTrigger.maxByOrNull { it.finalRank }
    }
}
