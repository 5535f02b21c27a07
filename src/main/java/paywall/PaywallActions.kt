package paywall

import premium2.PlanType

/** A paywall's callbacks, built once per screen and handed to whichever paywall layout is shown. */
class PaywallActions(
    val onPurchase: () -> Unit,
    val onContinue: () -> Unit,
    val onClose: () -> Unit,
    val onTerms: () -> Unit,
    val onOptions: () -> Unit,
    val onPlanSelected: (PlanType) -> Unit,
)
