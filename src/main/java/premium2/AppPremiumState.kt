package premium2

import app.category.picker.UiAction

/**
 * Defaults start on the annual plan, with no pending action, origin, expiry or restore.
 */
data class AppPremiumState(
    val annual: AnnualPremiumInfo = AnnualPremiumInfo(0),
    val monthly: MonthlyPremiumInfo = MonthlyPremiumInfo(),
    val sale: SalePremiumInfo = SalePremiumInfo(),
    val lifetime: LifetimePremiumInfo = LifetimePremiumInfo(),
    val selected: PlanType = PlanType.anual,
    val uiAction: UiAction? = null,
    val origin: String? = null,
    val subscriptionExpired: Boolean = false,
    val isRestoring: Boolean = false
) {
    /** The product id of the selected plan; empty for the weekly plan, which has none here. */
    fun selectedProductId(): String = when (selected) {
        PlanType.anual -> annual.productId
        PlanType.monthly -> monthly.productId
        PlanType.weekly -> ""
        PlanType.lifetime -> lifetime.productId
        PlanType.sale -> sale.productId
    }

    /** The selected plan as the trial paywall sells it: its price and billing period. */
    val product: PaywallProduct
        get() = when (selected) {
            PlanType.monthly -> PaywallProduct(monthly.price, selected)
            PlanType.lifetime -> PaywallProduct(lifetime.price, selected)
            PlanType.sale -> PaywallProduct(sale.price, selected, originalPrice = annual.price)
            else -> PaywallProduct(annual.price, selected, annual.trialDays)
        }

    /**
     * An empty companion still allows extension members to be called as AppPremiumState.name.
     */
    companion object
}
