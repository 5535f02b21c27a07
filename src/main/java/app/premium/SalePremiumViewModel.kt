package app.premium

import android.app.Activity
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.billing2.BillingResult2
import app.billing2.PurchaseResult2
import app.billing2.hasEntitlement
import billing.BillingEvent
import com.velmerel.managers.Analytics
import com.velmerel.managers.BillingManager
import com.velmerel.managers.ProductPreferences
import com.velmerel.managers.PurchaseEventParams
import common.isSameProduct
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import up.PremiumState
import up.SkuProvider

/**
 * The sale paywall: the sale product against the regular yearly one, with the prices stored from the
 * last store answer until the store answers again, and a purchase or restore through BillingManager.
 */
class SalePremiumViewModel : ViewModel() {

    private val state = MutableStateFlow(PremiumState())
    val uiState: StateFlow<PremiumState> get() = state

    /** Shows the stored prices of the sale and regular products at once, then the store's. */
    fun loadProducts(context: Context) {
        val saleId = SkuProvider.primarySaleSkus(context).sale
        val regularId = SkuProvider.primarySkus(context).annual
        state.update {
            it.copy(
                saleOffer = PremiumState.Offer(saleId, ProductPreferences.getProductText(saleId)),
                salePrice = PremiumState.Price(ProductPreferences.getProductText(saleId), ProductPreferences.getMicroText(saleId)),
                regularPrice = PremiumState.Price(ProductPreferences.getProductText(regularId), ProductPreferences.getMicroText(regularId)),
            )
        }
        viewModelScope.launch {
            val products = BillingManager.loadProducts("Premium Screen - Sale")
            // Without the sale product the screen keeps waiting for it.
            val sale = products.find { isSameProduct(it.sku, saleId) } ?: return@launch
            val regular = products.find { isSameProduct(it.sku, regularId) }
            state.update {
                it.copy(
                    saleOffer = PremiumState.Offer(sale.sku, sale.price),
                    productDetails = PremiumState.Offer(sale.sku, sale.price),
                    salePrice = PremiumState.Price(sale.price, sale.microPrice),
                    regularPrice = regular?.let { product -> PremiumState.Price(product.price, product.microPrice) } ?: it.regularPrice,
                )
            }
        }
    }

    /** Reports the sale as the user sees it; called again when its discount or price changes. */
    fun trackSaleShown(saleType: String?, discount: String?, price: String) {
        Analytics.trackEvent(
            "Premium Sale Shown",
            "Sale Type" to saleType,
            "Discount" to discount,
            "Price" to price,
        )
    }

    fun purchase(activity: Activity, origin: String? = null) {
        val offer = state.value.saleOffer
        if (offer.productId.isEmpty()) return
        state.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            val params = PurchaseEventParams(
                action = "Premium Purchased",
                origin = origin,
                sourceScreen = "Premium Screen - Sale",
                sku = offer.productId,
                price = offer.price,
                periodName = "Sale",
            )
            val result = BillingManager.purchase(activity, offer.productId, params)
            state.update {
                it.copy(
                    isLoading = false,
                    billingEvent = if (result is BillingResult2.BillingSuccess) BillingEvent.PurchaseCompleted else it.billingEvent,
                )
            }
        }
    }

    /** A restore that finds no entitlement has nothing to restore; a failed one shows nothing. */
    fun restorePurchases() {
        state.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            val event = when (val result = BillingManager.restorePurchases("Premium Screen - Sale")) {
                is PurchaseResult2.Success ->
                    if (result.appPurchase.hasEntitlement()) BillingEvent.RestoreCompleted else BillingEvent.NothingToRestore
                is PurchaseResult2.Failure -> null
            }
            state.update { it.copy(isLoading = false, billingEvent = event ?: it.billingEvent) }
        }
    }
}
