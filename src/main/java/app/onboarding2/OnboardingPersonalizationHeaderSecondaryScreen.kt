/*
 * Fills OnboardingSectionScreen with this section's title, icon and button text, passing an empty
 * string as the second text and null as the fourth argument; a tap logs an analytics action before
 * calling onContinue.
 */
package app.onboarding2

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.resources.AppDrawables
import app.resources.ResourceIds
import com.velmerel.managers.AnalyticsManager2

@Composable
fun personalizationHeaderSecondaryScreen(onContinue: () -> Unit) {
    OnboardingSectionScreen(
        stringResource(ResourceIds.onboarding_personalization_secondary_title),
        "",
        AppDrawables.onboarding_personalization_secondary_icon,
        null,
        stringResource(ResourceIds.onboarding_personalization_secondary_button),
        {
            AnalyticsManager2.registerAction(action = "Onboarding Start Section Third Screen - Continue Tapped")
            onContinue()
        }
    )
}
