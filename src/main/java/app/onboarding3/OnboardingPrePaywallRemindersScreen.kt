/*
 * Renders the reminders step shown before the paywall. It has a header, a hero image and a
 * continue button. Two equal weighted spacers center the hero vertically in the leftover height.
 * The theme's heroStyle picks either the mascot or a fixed drawable. The button logs an analytics
 * event and then hands control to the caller's onContinue.
 */
package app.onboarding3

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.mascot.MascotIllustration
import app.onboarding.alignment
import app.onboarding.contentModifier
import app.res.DrawableResources
import app.res.StringIds
import ui.theme.AppTheme
import ui.theme.OnboardingVariant
import app.ui.tables.PrimaryButton
import app.ui.tables.onboardingHeader
import com.velmerel.managers.AnalyticsManager

@Composable
fun OnboardingPrePaywallRemindersScreen(
    onContinue: () -> Unit,
) {
    Column(
        modifier = contentModifier,
        horizontalAlignment = alignment,
    ) {
        onboardingHeader(
            title = stringResource(StringIds.prePaywallRemindersTitle),
            subtitle = stringResource(StringIds.prePaywallRemindersSubtitle),
        )

        // This spacer and the one below both have weight 1f, so they split the unused height
        // evenly around the hero.
        Spacer(modifier = Modifier.weight(1f))

        val heroStyle = AppTheme.styles.heroStyle

        val heroModifier = Modifier
            .align(Alignment.CenterHorizontally)

        // The mascot's height is capped through onboardingIllustrationMaxHeight(0.44f). Any other
        // variant shows the drawable at full width, and ContentScale.Fit keeps its aspect ratio.
        if (heroStyle == OnboardingVariant.Mascot) {
            MascotIllustration(
                modifier = heroModifier.heightIn(max = onboardingIllustrationMaxHeight(0.44f)),
            )
        } else {
            // A null contentDescription marks the image as decorative, so accessibility services
            // skip it.
            Image(
                painter = painterResource(DrawableResources.lower_2_no_badge),
                contentDescription = null,
                modifier = heroModifier.fillMaxWidth(),
                contentScale = ContentScale.Fit,
            )
        }

        Spacer(modifier = Modifier.weight(1f))

        PrimaryButton(
            text = stringResource(StringIds.prePaywallRemindersButton),
            modifier = Modifier.fillMaxWidth(),
            onClick = { onNextButtonTapped(onContinue) },
        )
    }
}

/**
 * The event is tracked before onContinue runs, so it is recorded before the caller navigates away.
 */
private fun onNextButtonTapped(onContinue: () -> Unit) {
    AnalyticsManager.trackEvent("Onboarding Pre Paywall Reminder Screen - Next Button Tapped")

    onContinue()
}
