/*
 * Shows the opening screen of the setup section and logs an analytics event before moving on when
 * its button is tapped.
 */
package com.velmerel.view.onboarding.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import app.onboarding2.OnboardingSectionScreen
import com.airbnb.lottie.compose.LottieCompositionSpec
import app.res.DrawableResources
import app.res.RawResources
import app.res.StringIds
import com.velmerel.managers.Analytics

@Composable
fun OnboardingSetupHeaderScreen(
    onNext: () -> Unit,
) {
    val sectionTitle = stringResource(StringIds.onboardingSetupHeaderTitle)
    // The empty string goes into the subtitle slot, and the string looked up on the next line
    // becomes the button text.
    val sectionText = ""
    val sectionSubtitle = stringResource(StringIds.onboardingSetupHeaderAction)
    // Keyed on onNext, so the click handler is rebuilt only when the navigation callback changes.
    val onClick = remember(onNext) { { trackContinueTapped(onNext) } }
    OnboardingSectionScreen(
        title = sectionTitle,
        subtitle = sectionText,
        imageResId = DrawableResources.setupHeaderImage,
        media = if (listOf("vocabulary", "zalrovia").contains("motivation")) {
            LottieCompositionSpec.RawRes(RawResources.setupHeader)
        } else {
            null
        },
        buttonText = sectionSubtitle,
        onContinue = onClick,
    )
}

private fun trackContinueTapped(onNext: () -> Unit) {
    // The event is sent before onNext runs, so it is logged even if navigation then throws.
    Analytics.trackEvent("Onboarding Start Section First Screen - Continue Tapped")
    onNext()
}
