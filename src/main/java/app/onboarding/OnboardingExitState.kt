package app.onboarding

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * How a step of the onboarding is left: the first exitWith hands its value on, and any later one
 * (a second tap, a permission answer arriving after the exit) does nothing, so a step is left once.
 */
class OnboardingExitState {
    private var exited = false

    suspend fun <T> exitWith(value: T, onExit: (T) -> Unit) {
        if (exited) return
        exited = true
        onExit(value)
    }
}

/** The exit state of a step, kept while the step stays composed (a new [key] starts a new one). */
@Composable
fun rememberOnboardingExitState(key: Any?): OnboardingExitState = remember(key) { OnboardingExitState() }
