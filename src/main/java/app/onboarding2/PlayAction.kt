/*
 * Callable wrapper that suspends on the given choreography's play() when invoked.
 */
package app.onboarding2

import kotlinx.coroutines.CoroutineScope

private class PlayAction(
    private val state: EntranceChoreography,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        state.play()
    }
}
