package billing

import com.velmerel.managers.BillingProvider

/**
 * How a paywall's purchase ended: Success with the purchases made (Purchased, Restored; None when
 * nothing was bought), or Error with the store and its message (Failed).
 */
sealed class PurchaseResult {
    open class Success(val purchases: List<Any> = emptyList()) : PurchaseResult()

    open class Error(val store: BillingProvider = BillingProvider.RevenueCat, val message: String? = null) : PurchaseResult() {
        val provider: BillingProvider get() = store
    }

    object None : Success()
    object Purchased : Success()
    object Restored : Success()
    object Failed : Error()
}
