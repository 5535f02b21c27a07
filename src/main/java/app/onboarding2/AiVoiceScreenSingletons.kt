/*
 * Holds two fixed composable lambdas: an empty placeholder, and a full-screen box showing
 * OnboardingAiVoiceScreen whose voice-selection callback does nothing.
 */
package app.onboarding2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

private object AiVoiceScreenSingletons {
    val placeholderContent: @Composable () -> Unit = {}
    val bodyContent: @Composable () -> Unit = {
        Box(
            modifier = Modifier.fillMaxSize()
        ) {
            OnboardingAiVoiceScreen(onVoiceSelected = {})
        }
    }
}
