package app.onboarding3

import app.onboarding.BlockingDelayedSelection
import app.profile2.ReminderFrequency

/** A tap on an answer of the pause-with-God question: shown as chosen, then handed on once the delay has passed. */
internal suspend fun OnboardingPauseGodItemClick(
    item: ReminderFrequency,
    selection: BlockingDelayedSelection,
    onSelected: (ReminderFrequency) -> Unit,
) {
    selection.selectAfterDelay(item) { onSelected(item) }
}
