package app.onboarding2

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.resources.ResourceIds as Res
import com.velmerel.managers.AnalyticsManager2

@Composable
fun OnboardingPersonalizationHeaderScreen(
    onContinue: () -> Unit
) {
    // Subtitle is left empty. The unnamed null fills the fourth parameter by position, so it must
    // stay in that slot.
    SectionContent(
        title = stringResource(Res.string.onboarding_personalization_header_title),
        subtitle = "",
        icon = Res.drawable.ic_emotional_dreams,
        null,
        buttonText = stringResource(Res.string.onboarding_personalization_header_next_button),
        onClick = {
            AnalyticsManager2.trackEvent("Onboarding Start Section Second Screen - Continue Tapped")
            onContinue()
        }
    )
}
