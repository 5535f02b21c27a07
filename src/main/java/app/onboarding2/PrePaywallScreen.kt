/*
 * Shows a fixed screen before the paywall: a localized, centered title between two weighted
 * spacers, and a full-width button at the bottom. Pressing the button records a fixed analytics
 * event and then invokes onContinue.
 */
package app.onboarding2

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
import app.R
import app.theme.AppTheme
import app.ui.tables.PrimaryButton
import com.velmerel.managers.AnalyticsManager2

@Composable
fun PrePaywallScreen(onContinue: () -> Unit) {
    Column(
        modifier = Modifier.padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // This spacer and the one after the title have equal weights, so they split the free
        // height and keep the title vertically centered above the button.
        Spacer(modifier = Modifier.weight(1f))

        val btnSubTitleText = stringResource(R.string.pre_paywall_title)

        Text(
            text = btnSubTitleText,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp),
            style = AppTheme.typography.titleLarge,
            color = AppTheme.colorScheme.onBackground,
            textAlign = TextAlign.Center,
        )

        Spacer(modifier = Modifier.weight(1f))

        val btnTitle = stringResource(R.string.pre_paywall_button)

        // The event is logged before onContinue, so it fires ahead of any navigation the callback
        // causes.
        PrimaryButton(
            text = btnTitle,
            modifier = Modifier.fillMaxWidth(),
            onClick = {
                AnalyticsManager2.trackEvent("Onboarding Pre Paywall Screen - Next Button Tapped")
                onContinue()
            }
        )

    }
}
