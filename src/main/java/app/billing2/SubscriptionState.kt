/*
 * Models a subscription as active, expired, none or unknown. Active carries purchase and
 * expiration dates plus optional renewal and billing issue dates. Expired keeps the original
 * purchase date and an optional expiration.
 */
package app.billing2

import com.revenuecat.purchases.PeriodType
import java.util.Date

sealed class SubscriptionState {

    class Active(
        val skus: List<*>,
        val purchaseDate: Date,
        val expiration: Date,
        val cancelled: Boolean,
        val periodType: PeriodType,
        val unsubscribeDate: Date?,
        val renewalDate: Date? = null,
        val billIssueDate: Date? = null,

    ) : SubscriptionState() { }

    class Expired(
        private val skus: List<*>,
        val originalPurchaseDate: Date,
        val expiration: Date? = null,
        val billIssueDate: Date? = null,
    ) : SubscriptionState() { }

    object NoPurchase : SubscriptionState()

    object Unknown : SubscriptionState()
}
