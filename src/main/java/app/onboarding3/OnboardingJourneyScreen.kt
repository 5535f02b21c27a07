/*
 * Shows a single centered lead message with a full-width continue button below it, both entering
 * as a two-item cascade driven by one remembered appeared flag. Tapping the button logs an
 * analytics event and then calls onContinue.
 */
package app.onboarding3

import app.ui.tables.PrimaryButton
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.onboarding.onboardingButtonCascadeIn
import app.onboarding.onboardingCascadeIn
import app.onboarding.rememberOnboardingAppeared
import app.res.StringIds
import com.velmerel.managers.AnalyticsManager
import ui.theme.AppTheme

@Composable
fun OnboardingJourneyScreen(onContinue: () -> Unit) {
    // The text and the button read this one flag, so both entrance animations key off the same
    // appearance state.
    val appeared = rememberOnboardingAppeared()
    // Content
    Column(
        modifier = Modifier.padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Top spacer
        Spacer(Modifier.weight(1f))

        // Lead text
        val text = stringResource(StringIds.onboardingJourneyText)
        // Indexed 0 of 2, ahead of the button at 1; the two weighted spacers split the free height
        // equally, placing the text midway between the top and the button.
        Text(
            text = text,
            modifier = onboardingCascadeIn(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp),
                appeared = appeared,
                index = 0,
                itemCount = 2
            ),
            color = AppTheme.colorScheme.textPrimary,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.leadText,
        )

        // Middle spacer
        Spacer(Modifier.weight(1f))

        // Continue button
        PrimaryButton(
            text = stringResource(StringIds.onboardingJourneyButton),
            modifier = Modifier
                .fillMaxWidth()
                .onboardingButtonCascadeIn(
                    appeared = appeared,
                    index = 1,
                    itemCount = 2
                )
        ) {
            // Routed through a helper so the analytics call always runs before onContinue.
            onNextTapped(onContinue)
        }
    }
}

private fun onNextTapped(onContinue: () -> Unit) {
    // Track analytics
    AnalyticsManager.trackEvent("Onboarding Jorueny Screen - Next Button Tapped")
    onContinue()
}
