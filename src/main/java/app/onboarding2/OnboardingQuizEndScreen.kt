/*
 * Shows the onboarding quiz's closing screen through the shared section layout, with no subtitle
 * or media. Tapping continue logs an analytics event, then hands control to the caller's callback.
 */
package app.onboarding2

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.resources.AppDrawables
import app.resources.ResourceIds
import com.velmerel.managers.AnalyticsManager

@Composable
fun OnboardingQuizEndScreen(onContinue: () -> Unit) {
    OnboardingSectionScreen(
        title = stringResource(ResourceIds.onboarding_quiz_end_title),
        subtitle = "",
        imageResId = AppDrawables.onboarding_quiz_end_image,
        media = null,
        buttonText = stringResource(ResourceIds.general_continue),
        onContinue = { onContinueTapped(onContinue) }
    )
}

private fun onContinueTapped(onContinue: () -> Unit) {
    // The event is logged before onContinue runs, so the tap is recorded whatever the callback
    // does next.
    AnalyticsManager.trackEvent(
        action = "Onboarding Quiz End Screen - Continue Button Tapped",
    )
    onContinue()
}
