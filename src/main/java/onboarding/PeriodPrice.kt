package onboarding

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import premium2.PlanType
import resources.R

/** [priceText] with its billing [period]: the annual price, the price per month, or the price alone. */
@Composable
fun periodPriceText(period: PlanType, priceText: String): String = when (period) {
    PlanType.anual, PlanType.sale -> stringResource(R.string.premium_annual_price, priceText)
    PlanType.monthly -> priceText + " " + stringResource(R.string.per_month)
    else -> priceText
}
