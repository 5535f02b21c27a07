package paywall

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import premium2.PaywallProduct
import premium2.PlanType
import resources.R

/** The name of the plan [product] sells, for the purchase button. */
@Composable
fun productLabel(product: PaywallProduct): String = stringResource(
    when (product.period) {
        PlanType.monthly -> R.string.plan_monthly
        PlanType.weekly -> R.string.plan_weekly
        PlanType.lifetime -> R.string.plan_lifetime
        PlanType.anual, PlanType.sale -> R.string.plan_annual
    }
)
