/*
 * Sets up the generic section screen for the widget-type onboarding step with its own image and
 * texts. It logs an analytics event before passing the tap on to onContinue.
 */
package app.onboarding2

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.resources.AppDrawables
import app.resources.ResourceIds
import com.velmerel.managers.AnalyticsManager2

@Composable
fun OnboardingWidgetsTypeScreen(
    onContinue: () -> Unit,
) {
    OnboardingSectionScreen(
        title = stringResource(ResourceIds.onboardingWidgetsTypeTitle),
        subtitle = "",
        imageResId = AppDrawables.onboardingWidgetsType,
        media = null,
        buttonText = stringResource(ResourceIds.onboardingWidgetsTypeButton),
        onContinue = {
            AnalyticsManager2.logEvent("Onboarding Widgets Type Screen - Button Tapped")
            onContinue()
        }
    )
}
