/*
 * Shows a final onboarding step: a centred title string and a full-width primary button. Tapping
 * the button records an analytics event and then hands control to the caller through onContinue,
 * which decides what comes next.
 */
package app.onboarding2

import androidx.compose.foundation.layout.Arrangement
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
import app.resources.ResourceIds
import app.theme.AppTheme
import app.ui.tables.PrimaryButton
import com.velmerel.managers.AnalyticsManager2

@Composable
fun OnboardingFinalQuestionsScreen(
    onContinue: () -> Unit,
) {

    Column(
        modifier = Modifier.padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Together with the spacer below the title, these two equal weights split the Column's
        // leftover height in half, so the title sits midway between the top padding and the
        // button.
        Spacer(modifier = Modifier.weight(1f))

        Text(
            text = stringResource(ResourceIds.onboardingFinalQuestionsTitle),
            textAlign = TextAlign.Center,
            color = AppTheme.colorScheme.textPrimary,
            style = AppTheme.typography.title,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp)
        )

        Spacer(modifier = Modifier.weight(1f))

        PrimaryButton(
            text = stringResource(ResourceIds.onboardingFinalQuestionsButton),
            modifier = Modifier.fillMaxWidth(),
            onClick = {
                AnalyticsManager2.trackEvent(
                    "Onboarding Final Questions Screen - Next Button Tapped"
                )
                onContinue()
            }
        )
    }
}
