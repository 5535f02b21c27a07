package premium2

/**
 * The plan a paywall sells: its price as the store shows it, its billing period, the days of its free
 * trial, and the regular price it is offered below (empty when it is not a reduced offer).
 */
data class PaywallProduct(val priceText: String, val period: PlanType, val trialDays: Int = 0, val originalPrice: String = "") {
    /** The price, under the name the onboarding paywall reads. */
    val price: String get() = priceText
}
