/*
 * Fills the shared section-screen layout from OnboardingSectionScreen with the personalization
 * title, a drawable, and a "get started" button. Pressing the button goes through a private
 * handler that logs analytics and then forwards to onContinue.
 */
package app.onboarding3

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.onboarding2.OnboardingSectionScreen
import app.res.DrawableResources
import app.res.StringIds
import app.res.StringResources
import com.velmerel.managers.AnalyticsManager
import com.airbnb.lottie.compose.LottieCompositionSpec

@Composable
fun OnboardingPersonalizationHeaderSecondaryScreen(
    onContinue: () -> Unit
) {
    OnboardingSectionScreen(
        title = stringResource(StringIds.personalization_section_title),
        subtitle = "",
        imageResId = DrawableResources.cards_narrative_onboarding_4,
        media = if (listOf("vocabulary", "zalrovia").contains("motivation")) {
            LottieCompositionSpec.RawRes(StringResources.personalization_section_header_image_url)
        } else {
            null
        },
        buttonText = stringResource(StringIds.get_started),
        onContinue = { onContinueTapped(onContinue) }
    )
}

/**
 * Logs the continue event first and then passes control to the caller's callback, the same order
 * the other onboarding handlers use.
 */
private fun onContinueTapped(onContinue: () -> Unit) {
    AnalyticsManager.trackEvent("Onboarding Start Section Third Screen - Continue Tapped")
    onContinue()
}
