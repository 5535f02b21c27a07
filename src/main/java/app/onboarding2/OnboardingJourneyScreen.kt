/*
 * Shows one onboarding step with a centered headline and, below it, a full-width Next button.
 * Tapping the button logs an analytics event and then gives control back to the caller through
 * onContinue.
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
import app.resources.R
import app.theme.AppTheme
import app.ui.tables.PrimaryButton as PrimaryTextButton
import com.velmerel.managers.AnalyticsManager2

@Composable
fun OnboardingJourneyScreen(
    onContinue:()->Unit
) {
    Column(
        modifier = Modifier.padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ){
        // The two spacers have equal weights, so they split the leftover height evenly and center
        // the headline vertically whenever the column gets a bounded height.
        Spacer(modifier = Modifier.weight(1f))
        Text(
            text = stringResource(R.string.onboarding_journey_headline),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp),
            color = AppTheme.colorScheme.secondary,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.headlines,
        )
        Spacer(modifier = Modifier.weight(1f))
        // The analytics event is logged first, and onContinue runs only after it.
        PrimaryTextButton(
            text = stringResource(R.string.next),
            modifier = Modifier.fillMaxWidth(),
            onClick = {
                AnalyticsManager2.logEvent(
                    event = "Onboarding Jorueny Screen - Next Button Tapped"
                )
                onContinue()
            },
        )
    }
}
