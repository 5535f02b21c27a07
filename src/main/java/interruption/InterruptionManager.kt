package interruption

import app.interruption.Interruption
import app.interruption.Trigger
import app.interruptions.InterruptionsRepository
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.ServiceLocator
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Manages the flow of interruptions to show to the user based on triggers.
 */
object InterruptionManager {

    /**
     * Runs one evaluation at a time, so two callers never update the swipe counter or the shown
     * history at once.
     */
    private val mutex = Mutex()

    /**
     * The cast throws if no repository is registered, so registration must come before the first
     * call.
     */
    private fun getRepository(): InterruptionsRepository =
        ServiceLocator.getProviders()[InterruptionsRepository::class]?.value as InterruptionsRepository

    private fun logShown(interruption: Interruption, trigger: Trigger) {
        AnalyticsManager2.registerAction(
            "Interruption Shown",
            mapOf(
                "interruption_id" to interruption.id,
                "interruption_type" to interruption.type.value,
                "trigger" to trigger.value,
                "rank" to interruption.finalRank.toString()
            )
        )
    }

    private val currentInterruption = MutableStateFlow<Interruption?>(null)
    val interruptionFlow: StateFlow<Interruption?> = currentInterruption.asStateFlow()

    fun clearCurrent() {
        currentInterruption.value = null
    }

    suspend fun nextInterruption(trigger: Trigger): Interruption? = mutex.withLock {
        // Update swipe count tracking
        if (trigger == Trigger.Swipe) {
            InterruptionHistory.setSwipesSinceLastInterruption(
                InterruptionHistory.getSwipesSinceLastInterruption() + 1
            )
        }

        // 1. Get interruptions from repository
        val interruptions = getRepository().getInterruptions()
        // Returning null leaves the previous value in interruptionFlow. Only clearCurrent resets
        // it.
        if (interruptions.isEmpty()) return@withLock null

        // 2. Build evaluation context
        val context = InterruptionContextFactory.buildContext(
            interruptionIds = interruptions.map { it.id }
        )

        // 3. Select highest priority eligible interruption
        val selected = InterruptionSelector.selectInterruption(
            trigger = trigger,
            interruptions = interruptions,
            context = context
        )
        // Everything below runs only after a selection, so history, the swipe reset and analytics
        // count actual shows only.
        if (selected == null) return@withLock null

        // 4. Record shown state (interruption-specific)
        InterruptionHistory.recordShown(selected.id)

        // 5. Reset global tracking state after successful show
        InterruptionHistory.onInterruptionShown()

        // 6. Log analytics for interruption shown
        logShown(selected, trigger)

        // 7. Set current interruption and notify observers
        currentInterruption.value = selected

        return@withLock selected
    }

}
