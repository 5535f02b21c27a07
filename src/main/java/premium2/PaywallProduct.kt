package premium2

/** The plan a paywall sells: its price as the store shows it and its billing period. */
data class PaywallProduct(val priceText: String, val period: PlanType)
