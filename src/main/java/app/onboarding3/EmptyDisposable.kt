package app.onboarding3

import androidx.compose.runtime.DisposableEffectResult

/**
 * Returned when no pin request is pending, since DisposableEffect needs a result.
 */
internal class EmptyDisposable : DisposableEffectResult {
    override fun dispose() {
        // Empty disposable, no cleanup required
    }
}
