/*
 * Shows the quiz intro through OnboardingSectionScreen, passing a title, subtitle and continue
 * label from resources plus two null arguments. The tap handler logs an analytics event before
 * calling onContinue.
 */
package app.onboarding2

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.resources.R
import com.velmerel.managers.AnalyticsManager2

@Composable
fun OnboardingQuizIntroScreen(onContinue: () -> Unit) {
    OnboardingSectionScreen(
        stringResource(R.string.onboarding_quiz_intro_title),
        stringResource(R.string.onboarding_quiz_intro_subtitle),
        null,
        null,
        stringResource(R.string.general_continue)
    ) { logContinueTapped(onContinue) }
}

private fun logContinueTapped(onContinue: () -> Unit) {
    AnalyticsManager2.logEvent("Onboarding Quiz Intro Screen - Continue Button Tapped")
    onContinue()
}
