/*
 * Lays out a full-screen onboarding step with a centered headline and a full-width button at the
 * bottom, both given a staged appearance modifier. The only thing that flows out is the tap: the
 * button logs an analytics event and then hands control back to the caller through onContinue.
 */
package app.onboarding2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.material3.Text
import app.resources.ResourceIds
import app.theme.AppTheme
import app.ui.tables.PrimaryButton
import onboarding2.prepaywallHeroAppear
import com.velmerel.managers.AnalyticsManager2

@Composable
fun OnboardingMktHookScreen(
    onContinue: () -> Unit,
) {
    // The empty Box above the headline and the Spacer below it each have weight 1f, so they share
    // the leftover height equally. This keeps the headline near the vertical middle and pushes the
    // button to the bottom edge, inside the 24 dp padding.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp)
    ) {
        // Flexible empty area above the headline
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
        }
        Text(
            stringResource(ResourceIds.onboardingMktHookTitle),
            style = AppTheme.typography.largeTitle,
            color = AppTheme.colorScheme.textPrimary,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp)
                .prepaywallHeroAppear(
                    visible = false,
                    delayMillis = 150L
                )
        )
        Spacer(modifier = Modifier.weight(1f))

        // The button's appear modifier gets a 650 ms delay, against the headline's 150 ms, so the
        // two elements are given different delays and do not appear at the same time.
        PrimaryButton(
            text = stringResource(ResourceIds.onboardingMktHookButton),
            modifier = Modifier
                .fillMaxWidth()
                .prepaywallHeroAppear(
                    visible = false,
                    delayMillis = 650L
                ),
            onClick = {
                AnalyticsManager2.logEvent("Onboarding Mkt Hook Screen - Next Button Tapped")

                onContinue()
            },
        )
    }
}
