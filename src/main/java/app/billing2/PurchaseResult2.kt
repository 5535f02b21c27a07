/*
 * A purchase outcome: success holds the resulting subscription state, failure an error code,
 * provider and optional message.
 */
package app.billing2

import com.velmerel.managers.BillingProvider

sealed class PurchaseResult2 {
    class Success(val appPurchase: SubscriptionState) : PurchaseResult2()
    class Failure(
        val errorCode: String,
        val vendor: BillingProvider,
        val message: String? = null
    ) : PurchaseResult2()
}
