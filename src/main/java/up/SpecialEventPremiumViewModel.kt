/*
 * Builds the special-event paywall's BenefitList and carries out its purchases and restores. When
 * the view model is created, loadProducts fetches the store products, picks the sale and annual
 * products named by the special-offer bucket, and fills in the offer, the regular price and, when
 * it is shown, the lifetime offer, using texts from ProductPreferences. purchase takes its product
 * id from the state that loadProducts published. purchase and restorePurchases both set isLoading
 * before they launch their store call and clear it once the call returns.
 */
package up

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import an.PlanType
import an.SpecialEventManager
import app.billing.BenefitList
import app.billing.EventOffer
import app.billing.LifetimeOffer
import app.billing.RegularPrice
import app.billing2.AppProduct
import app.billing2.PurchaseResult2
import app.billing2.hasEntitlement
import com.velmerel.managers.BillingManager
import com.velmerel.managers.ProductPreferences
import com.velmerel.managers.PurchaseEventParams
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import premium2.createSpecialOfferBucket
import reminders.widget.RestoreStatus

/**
 * The special-event paywall: the event's yearly offer against the regular yearly plan, and the
 * lifetime offer while the store sells it. Purchases and restores go through BillingManager.
 */
class SpecialEventPremiumViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * All changes go through update with copy, so each step replaces only its own fields. Loading
     * products keeps isLoading and restoreStatus, and a purchase or restore keeps the offers.
     */
    private val mutableState = MutableStateFlow(BenefitList())
    val state: StateFlow<BenefitList> get() = mutableState

    init {
        viewModelScope.launch { loadProducts() }
    }

    private suspend fun loadProducts() {
        // SCREEN is passed as the load's source. When a SKU is missing from the result, find gives
        // null, and the offer's or regular price's details stay null while the price texts still
        // come from ProductPreferences.
        val products = BillingManager.loadProducts(SCREEN)
        val bucket = createSpecialOfferBucket(getApplication())
        val offerProduct = products.find { it.sku == bucket.saleProductId }
        val regularProduct = products.find { it.sku == bucket.annualProductId }
        mutableState.update {
            it.copy(
                offer = offer(bucket.saleProductId, offerProduct),
                regular = RegularPrice(
                    formattedPrice = ProductPreferences.getProductText(bucket.annualProductId),
                    price = ProductPreferences.getMicroText(bucket.annualProductId),
                    details = regularProduct,
                ),
                lifetimeOffer = if (offersLifetime(products)) lifetimeOffer() else LifetimeOffer(),
            )
        }
    }

    /** The paywall shows the lifetime offer: the event runs, has one, and the store sells it. */
    private fun offersLifetime(products: List<AppProduct>): Boolean =
        SpecialEventManager.isActive() && SpecialEventManager.hasLifetimeOffer() &&
            SpecialEventManager.planTypeFor(products) == PlanType.Lifetime

    /** The offer price is the intro price when the product has one, else its own price. */
    private fun offer(productId: String, product: AppProduct?): EventOffer {
        val intro = ProductPreferences.getIntroText(productId)
        return EventOffer(
            productId = productId,
            price = intro,
            fullPrice = ProductPreferences.getProductText(productId),
            formattedPrice = if (intro.isBlank()) ProductPreferences.getMicroText(productId) else ProductPreferences.getMicroIntroPref(productId),
            details = product,
        )
    }

    /**
     * The offer's price comes from the event lifetime SKU and its full price from the regular
     * lifetime SKU, so the screen can show both side by side.
     */
    private fun lifetimeOffer(): LifetimeOffer {
        val sku = ProductPreferences.blackFridayLifetimeSku
        val lifetimeSku = ProductPreferences.lifetimeSku
        return LifetimeOffer(
            productId = sku,
            price = ProductPreferences.getProductText(sku),
            micros = ProductPreferences.getMicroText(sku),
            fullPrice = ProductPreferences.getProductText(lifetimeSku),
            fullMicros = ProductPreferences.getMicroText(lifetimeSku),
        )
    }

    /** Buys the lifetime offer while it is shown, else the event's yearly offer. */
    fun purchase(activity: Activity) {
        val current = state.value
        // A non-blank lifetime product id is read as the lifetime offer being shown, and it then
        // takes precedence over the yearly offer.
        val lifetime = current.lifetimeOffer.productId.isNotBlank()
        val productId = if (lifetime) current.lifetimeOffer.productId else current.offer.productId
        // isLoading is set right away on the main path, so the wait shows before the coroutine
        // starts. It is cleared only after BillingManager.purchase returns.
        mutableState.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            // periodName follows the same lifetime check as the product id, so the logged period
            // matches the product bought.
            val params = PurchaseEventParams(
                action = "Premium Purchased",
                sourceScreen = SCREEN,
                periodName = if (lifetime) "Lifetime" else "Yearly",
            )
            BillingManager.purchase(activity, productId, params)
            mutableState.update { it.copy(isLoading = false) }
        }
    }

    /** A restore that finds no entitlement reads as NothingToRestore. */
    fun restorePurchases() {
        // The previous restoreStatus is cleared here, so an old result is not shown while the new
        // restore runs.
        mutableState.update { it.copy(isLoading = true, restoreStatus = null) }
        viewModelScope.launch {
            // For example, a Success whose purchase carries no entitlement maps to
            // NothingToRestore, while any Failure maps to Failed.
            val status = when (val result = BillingManager.restorePurchases(SCREEN)) {
                is PurchaseResult2.Success ->
                    if (result.appPurchase.hasEntitlement()) RestoreStatus.Restored else RestoreStatus.NothingToRestore
                is PurchaseResult2.Failure -> RestoreStatus.Failed
            }
            mutableState.update { it.copy(isLoading = false, restoreStatus = status) }
        }
    }

    private companion object {
        /**
         * This one name is used as the product-load source, the purchase's sourceScreen and the
         * restore's source.
         */
        const val SCREEN = "Premium Special Event Screen"
    }
}
