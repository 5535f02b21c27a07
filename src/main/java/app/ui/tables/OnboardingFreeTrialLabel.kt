package app.ui.tables

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.flags.FeatureFlag
import app.flags.FeatureFlags
import app.res.StringIds
import com.velmerel.managers.ProductPreferences
import com.velmerel.managers.SettingsManager
import ui.theme.AppTheme

/**
 * Checked only by rememberOnboardingFreeTrialLabelEnabled, which needs "motivation" to be present
 * here before it reads the feature flag.
 */
private val experimentalOnboardingKeys: Set<String> = setOf(
    "iam",
    "motivation",
    "biblewidgets",
    "facts"
)

@Composable
fun OnboardingFreeTrialLabel(
    modifier: Modifier = Modifier
) {
    val days = onboardingFreeTrialDays()
    // Zero or negative means the flag is off, the user is premium or there is no trial, so nothing
    // is laid out.
    if (days <= 0) {
        return
    }
    val text = stringResource(StringIds.freeTrialDays, days.toString())
    Text(
        text = text,
        modifier = modifier.fillMaxWidth().padding(bottom = 8.dp),
        color = AppTheme.colorScheme.primary,
        textAlign = TextAlign.Center,
        style = AppTheme.typography.caption
    )
}

@Composable
private fun onboardingFreeTrialDays(): Int {
    // The checks run in order: flag, preview, premium, then the yearly trial SKU's period.
    if (!rememberOnboardingFreeTrialLabelEnabled()) return 0
    val isInspection = LocalInspectionMode.current
    // Previews show a fixed three-day label without touching purchase data.
    if (isInspection) return 3
    if (SettingsManager.isPremium()) return 0
    val trialDays = ProductPreferences.getTrialPeriodDays(ProductPreferences.yearlyTrialSku)
    return trialDays
}

@Composable
fun rememberOnboardingFreeTrialLabelEnabled(): Boolean {
    if (!experimentalOnboardingKeys.contains("motivation")) return false
    if (LocalInspectionMode.current) return true
    // Remembered without keys, so the flag is read once per call site and later flag changes do
    // not recompose it.
    return remember { FeatureFlags.isEnabled(FeatureFlag.OnboardingFreeTrialLabelExpansion) }
}
