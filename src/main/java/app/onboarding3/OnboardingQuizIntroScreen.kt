/*
 * Reuses OnboardingSectionScreen to show the quiz intro title and lead text with an empty
 * subtitle, logging an analytics event before calling onContinue when the user continues.
 */
package app.onboarding3

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.res.StringIds
import com.velmerel.managers.AnalyticsManager

@Composable
fun OnboardingQuizIntroScreen(onContinue: () -> Unit) {
    OnboardingSectionScreen(
        title = stringResource(StringIds.onboardingQuizIntroTitle),
        subtitle = "",
        null,
        null,
        leadText = stringResource(StringIds.onboardingQuizIntroText)
    ) { onQuizIntroContinueTapped(onContinue) }
}

private fun onQuizIntroContinueTapped(onContinue: () -> Unit) {
    // Track analytics
    AnalyticsManager.trackEvent("Onboarding Quiz Intro Screen - Continue Button Tapped")
    onContinue()
}
