/*
 * Shows the personalization header as a section screen with a fixed title, image and button text
 * and no media, and logs an analytics event before calling onContinue.
 */
package app.onboarding2

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.resources.ResourceIds as Res
import com.velmerel.managers.AnalyticsManager2

/**
 * Holds no state, so every tap logs the event again before forwarding.
 */
@Composable
fun OnboardingPersonalizationHeaderScreen(
    onContinue: () -> Unit
) {
    // Subtitle is left empty.
    OnboardingSectionScreen(
        title = stringResource(Res.string.onboarding_personalization_header_title),
        subtitle = "",
        imageResId = Res.drawable.ic_emotional_dreams,
        media = null,
        buttonText = stringResource(Res.string.onboarding_personalization_header_next_button),
        onContinue = {
            AnalyticsManager2.trackEvent("Onboarding Start Section Second Screen - Continue Tapped")
            onContinue()
        }
    )
}
