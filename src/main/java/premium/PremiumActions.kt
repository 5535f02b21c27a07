package premium

import premium2.PlanType

/**
 * Callback set for premium actions; onChangeProduct receives the plan picked.
 */
data class PremiumActions(
    val onPurchase: () -> Unit,
    val onRestore: () -> Unit,
    val onBack: () -> Unit,
    val onTerms: () -> Unit,
    val onOthers: () -> Unit,
    val onChangeProduct: (PlanType) -> Unit,
)
