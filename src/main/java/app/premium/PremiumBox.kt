package app.premium

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.R
import app.theme.AppTheme

/** The offer above a purchase button: the yearly price with its free trial days, or the plain offer without a price. */
@Composable
fun PremiumBox(trialDays: Int, textPriceYear: String) {
    Text(
        text = if (textPriceYear.isEmpty()) stringResource(R.string.price_and_trial_days_default)
        else stringResource(R.string.price_and_trial_days, textPriceYear, trialDays.toString()),
        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
        color = AppTheme.colors.textSecondary,
        textAlign = TextAlign.Center,
        style = AppTheme.typography.caption
    )
}
