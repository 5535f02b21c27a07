package paywallmodel

import paywall.PurchaseResult
import premium2.PlanType

/** One plan as the "how trial works" paywall shows it; discount is the percent saved, 0 for none. */
data class HtwPlan(
    val productId: String = "",
    val price: String = "",
    val displayPrice: String = "",
    val discount: Int = 0,
)

/** animationVariant 0 shows the plain paywall, any other value the animated one. */
data class HtwTrialConfig(val animationVariant: Int = 0)

/** A result the screen reacts to once; the view model clears it with resetResult. */
class PurchaseEvent(val content: PurchaseResult) {
    val value: PurchaseResult get() = content
}

data class HtwPremiumState(
    val annualProduct: HtwPlan = HtwPlan(),
    val monthlyProduct: HtwPlan = HtwPlan(),
    val selectedPlan: PlanType = PlanType.anual,
    val origin: String? = null,
    val purchaseEvent: PurchaseEvent? = null,
    val trialConfig: HtwTrialConfig = HtwTrialConfig(),
) {
    /** The selected plan. */
    val plan: HtwPlan get() = if (selectedPlan == PlanType.monthly) monthlyProduct else annualProduct

    /** The purchase event, under the dual paywall's name. */
    val event: PurchaseEvent? get() = purchaseEvent
}
