package subscription

import billing.BillingHoldType
import com.velmerel.managers.PlanType
import com.velmerel.managers.SubscriptionStatus

/**
 * What the manage-subscription screen shows: the plan and its status, its start and end dates as
 * text, whether it is a trial, a billing hold, the store product (sku), and the error of the last
 * store check.
 */
data class ManageSubscriptionUiState(
    val subscription: PlanType = PlanType.none,
    val startDate: String? = null,
    val endDate: String? = null,
    val status: SubscriptionStatus = SubscriptionStatus.free,
    val isTrial: Boolean = false,
    val billingIssue: BillingHoldType? = null,
    val sku: String? = null,
    val error: String? = null,
) {
    fun planType(): PlanType = subscription

    fun currentSku(): String? = sku

    fun errorMessage(): String? = error

    /** What the screen's messages are keyed on: each new plan, product or error shows them again. */
    fun effectKey(): Any = Triple(subscription, sku, error)
}
