/*
 * Shows a header, a decorative illustration and a full-width button at the bottom. Tapping the
 * button logs an analytics event and then calls onContinue.
 */
package app.onboarding2

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.resources.R
import app.ui.tables.onboardingHeader
import app.ui.tables.PrimaryButton
import com.velmerel.managers.AnalyticsManager2
import onboarding2.OnboardingCommon

@Composable
fun OnboardingPrePaywallRemindersScreen(
    onContinue: () -> Unit,
) {
    Column(
        modifier = OnboardingCommon.columnPadding,
        horizontalAlignment = OnboardingCommon.horizontalAlignment,
    ) {
        onboardingHeader(
            title = stringResource(R.string.onboarding_pre_paywall_reminders_title),
            subtitle = stringResource(R.string.onboarding_pre_paywall_reminders_description),
        )

        // This spacer and the one below both have weight 1f, so they split the spare height
        // evenly. That centres the image between the header and the button and keeps the button at
        // the bottom.
        Spacer(Modifier.weight(1f))

        // A null contentDescription marks the image as decorative, so accessibility services skip
        // it.
        Image(
            painter = painterResource(R.drawable.illustration),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .fillMaxWidth(),
            contentScale = ContentScale.Fit,
        )

        Spacer(Modifier.weight(1f))

        PrimaryButton(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(R.string.onboarding_reminders_next_button),
            onClick = { onNextClicked(onContinue) },
        )
    }
}

/**
 * Tracks the event before calling onContinue, so it is logged before any navigation the caller
 * starts.
 */
private fun onNextClicked(onContinue: () -> Unit) {
    AnalyticsManager2.trackEvent("Onboarding Pre Paywall Reminder Screen - Next Button Tapped")
    onContinue()
}
