/*
 * Shows one centered marketing message above a full-width continue button. Tapping the button logs
 * an analytics event and then calls onContinue.
 */
package app.onboarding3

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.res.StringIds
import app.ui.tables.PrimaryButton
import com.velmerel.managers.AnalyticsManager
import ui.theme.AppTheme

@Composable
fun OnboardingMktHookScreen(onContinue: () -> Unit) {
    Column(modifier = Modifier.fillMaxSize().padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        // This empty weighted Box and the weighted Spacer below split the spare height equally,
        // which centers the message vertically between the top of the screen and the button.
        Box(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
        }
        val textContent = stringResource(StringIds.mktHookMessage)
        Text(
            text = textContent,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp),
            color = AppTheme.colorScheme.onBackground,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.headline,
        )
        Spacer(modifier = Modifier.weight(1f))
        PrimaryButton(
            text = stringResource(StringIds.mktHookContinue),
            onClick = { onNextClicked(onContinue) },
            modifier = Modifier.fillMaxWidth()
        )
    }
}

/**
 * Logs the tap before calling onContinue, so the event is recorded before navigation moves on.
 */
private fun onNextClicked(onContinue: () -> Unit) {
    AnalyticsManager.trackEvent("Onboarding Mkt Hook Screen - Next Button Tapped")
    onContinue()
}
