package app.home.feed

import app.interruption.Trigger
import interruption.InterruptionManager

/**
 * Coroutine that fires the [Trigger.PronounceTapped] interruption when the
 * user taps the pronounce button on a quote.
 */
internal suspend fun pronounceTapSuspendAction() {
    // Nothing is checked first, so every call forwards the trigger.
    InterruptionManager.nextInterruption(Trigger.PronounceTapped)
}
