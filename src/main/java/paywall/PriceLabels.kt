package paywall

import androidx.compose.runtime.Composable
import onboarding.periodPriceText
import premium2.PaywallProduct

/** The price of [product] with its billing period, as the onboarding paywall shows it. */
@Composable
fun formatPrice(product: PaywallProduct): String = periodPriceText(product.period, product.priceText)
