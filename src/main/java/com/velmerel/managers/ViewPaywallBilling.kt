/*
 * Bridges listener-style paywall screens to BillingManager's suspend calls. Each call launches on
 * the activity's lifecycle scope, awaits BillingManager and maps the result to the types the
 * screen expects. Purchases report to the listener stored by register, so register must run before
 * purchase. Products and restores answer through the callback passed in.
 */
package com.velmerel.managers

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.billing2.BillingResult2
import app.billing2.PurchaseResult2
import app.billing2.SubscriptionState
import app.billing2.hasEntitlement
import com.velmerel.billing.PurchaseUpdate
import java.util.WeakHashMap
import kotlinx.coroutines.launch

/**
 * The older views paywalls' billing (their listener forms of BillingManager's calls): products,
 * purchases and restores run through BillingManager on the screen's lifecycle, and each outcome
 * reaches the listener the screen registered.
 */
internal object ViewPaywallBilling {

    /**
     * Keys are held weakly, so an activity's entry can be dropped once nothing else holds that
     * activity.
     */
    private val purchaseListeners = WeakHashMap<Activity, Any>()

    /**
     * The activity must be a LifecycleOwner, such as an AppCompatActivity, or the cast throws; the
     * launched work ends with the lifecycle.
     */
    private fun Activity.launch(block: suspend () -> Unit) {
        (this as LifecycleOwner).lifecycleScope.launch { block() }
    }

    fun register(activity: Activity, listener: Any) {
        // A second register for the same activity replaces its earlier listener.
        purchaseListeners[activity] = listener
    }

    fun products(activity: Activity, onLoaded: (List<purchases.ProductDetails>) -> Unit) = activity.launch {
        // Products are loaded under the "Premium Screen" label, and each is reduced to its sku and
        // price.
        onLoaded(BillingManager.loadProducts("Premium Screen").map { purchases.ProductDetails(it.sku, it.price) })
    }

    fun purchase(activity: Activity, sku: String, params: PurchaseEventParams) = activity.launch {
        val result = BillingManager.purchase(activity, sku, params)
        // Any result that is not a BillingError counts as success, with the requested sku as the
        // purchase.
        val error = (result as? BillingResult2.BillingError)?.errorCode
        // If no listener is registered, or it is of neither type, nothing is reported; both kinds
        // report errors under RevenueCat.
        when (val listener = purchaseListeners[activity]) {
            is purchases.PurchaseCallback2 -> listener.onPurchaseResult(
                if (error == null) purchases.PurchaseResult.Success(listOf(purchases.Purchase(sku)))
                else purchases.PurchaseResult.Error(BillingProvider.RevenueCat, error)
            )
            is billing.PurchaseListener -> listener.onPurchaseResult(
                if (error == null) billing.PurchaseResult.Success(listOf(sku))
                else billing.PurchaseResult.Error(BillingProvider.RevenueCat, error)
            )
        }
    }

    /** The plan a restore finds: a trial, a paid one, or none (a failed restore finds none). */
    fun restore(activity: Activity, onRestored: (PurchaseUpdate) -> Unit) = activity.launch {
        val result = BillingManager.restorePurchases("Premium Screen")
        val state = (result as? PurchaseResult2.Success)?.appPurchase
        onRestored(
            when {
                state == null || !state.hasEntitlement() -> PurchaseUpdate.NotPurchased
                // A trial is recognised only by an Active state whose period type is named
                // "TRIAL"; any other entitled state counts as paid.
                state is SubscriptionState.Active && state.periodType.name == "TRIAL" ->
                    PurchaseUpdate.Purchased(com.velmerel.billing.SubscriptionState.TrialSubscription)
                else -> PurchaseUpdate.Purchased(com.velmerel.billing.SubscriptionState.PaidSubscription)
            }
        )
    }
}
