/*
 * Sets up the shared onboarding section layout for the setup intro, with a localized title and
 * button, a mascot image, no subtitle or media, and a Continue tap that logs analytics before
 * calling onNext.
 */
package app.onboarding2

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.R
import com.velmerel.managers.AnalyticsManager2

@Composable
fun SetupHeaderScreen(onNext: () -> Unit) {
    OnboardingSectionScreen(
        title = stringResource(R.string.setup_header_title),
        subtitle = "",
        imageResId = R.drawable.setup_header_mascot,
        media = null,
        buttonText = stringResource(R.string.setup_header_button),
        onContinue = {
            AnalyticsManager2.trackEvent("Onboarding Start Section First Screen - Continue Tapped")
            onNext()
        }
    )
}
