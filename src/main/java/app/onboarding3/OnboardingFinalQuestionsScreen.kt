/*
 * Shows a short description that fades in first, then a full-width Next button that animates in
 * second. Tapping Next logs an analytics event and then calls the caller's onContinue.
 */
package app.onboarding3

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
import app.onboarding.onboardingCascadeIn
import app.onboarding.onboardingCtaEntrance
import app.onboarding.rememberOnboardingAppeared
import app.res.StringIds
import app.ui.tables.PrimaryButton
import com.velmerel.managers.AnalyticsManager
import ui.theme.AppTheme

@Composable
fun OnboardingFinalQuestionsScreen(
    onContinue: () -> Unit
) {
    // A single appeared state drives both entrance animations. The text uses cascade index 0 and
    // the button uses index 1, out of a total of 2, so they animate in that order.
    val appeared = rememberOnboardingAppeared()
    Column(
        modifier = Modifier.padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // This spacer and the one after the text share the leftover column height equally by
        // weight. That keeps the description midway between the top padding and the button.
        Spacer(modifier = Modifier.weight(1f))

        Text(
            text = stringResource(StringIds.onboarding_final_questions_description_short),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp)
                .onboardingCascadeIn(appeared, 0, 2),
            color = AppTheme.colorScheme.primaryText,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.bodyLarge
        )

        Spacer(modifier = Modifier.weight(1f))
        PrimaryButton(
            text = stringResource(StringIds.next),
            modifier = Modifier
                .fillMaxWidth()
                .onboardingCtaEntrance(appeared, 1, 2),
            onClick = { onNextTapped(onContinue) }
        )
    }
}

/**
 * The event is recorded before onContinue runs, so it is logged even if the callback navigates
 * away from this screen.
 */
private fun onNextTapped(onContinue: () -> Unit) {
    AnalyticsManager.trackEvent("Onboarding Final Questions Screen - Next Button Tapped")
    onContinue()
}
