/*
 * Shows the personalization section screen in dark mode, with its animation, zoom button and call
 * to action. A continue tap is routed through onContinueTapped, which logs an analytics event
 * before handing control to the caller.
 */
package app.onboarding3

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.velmerel.managers.Analytics
import app.res.AnimationResources
import app.res.DrawableResources
import app.res.StringIds
import u9.ImageSource

@Composable
internal fun OnboardingPersonalizationHeaderScreen(onContinue: () -> Unit) {
    OnboardingSectionScreen(
        header = stringResource(StringIds.onboarding_onboarding_personalization_header_title),
        subheader = "",
        animation = AnimationResources.onboarding_personalization_anim,
        imageResource = if (listOf("vocabulary", "zalrovia").contains("motivation")) {
            ImageSource.Resource(DrawableResources.completing_motivation)
        } else {
            null
        },
        ctaTitle = stringResource(StringIds.onboarding_onboarding_personalization_cta),
        darkMode = true,
        skipImageBackButton = true,
        showZoomButton = true,
        onContinueTapped = { onContinueTapped(onContinue) },
    )
}

/**
 * The event is sent before onContinue runs, so the tap is recorded even if onContinue navigates
 * away from this screen.
 */
private fun onContinueTapped(onContinue: () -> Unit) {
    Analytics.sendEvent("Onboarding Start Section Second Screen - Continue Tapped")
    onContinue()
}
