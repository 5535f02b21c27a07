/*
 * Outcome of a billing call: an error code tagged with a provider (RevenueCat by default), or a
 * purchase list.
 */
package app.billing2

import com.velmerel.managers.BillingProvider

sealed class BillingResult2 {
    class BillingError(val errorCode: String, private val vendor: BillingProvider = BillingProvider.RevenueCat)
        : BillingResult2()

    class BillingSuccess(private val appPurchase: List<*>)
        : BillingResult2()
}
