package purchases

import com.velmerel.billing.PurchaseUpdate
import com.velmerel.managers.BillingProvider

/** A product the store offers, with its price text. */
class ProductDetails(val productId: String, val price: String) {
    fun productId(): String = productId
    fun price(): String = price
}

/** A product bought. */
class Purchase(val productId: String)

/** How a purchase ended: the purchases made, or the provider's error. */
sealed class PurchaseResult {
    class Success(val purchases: List<Purchase>) : PurchaseResult() {
        fun purchases(): List<Purchase> = purchases
    }

    class Error(val provider: BillingProvider, val message: String?) : PurchaseResult() {
        fun provider(): BillingProvider = provider
        fun message(): String? = message
    }
}

interface ProductsCallback {
    fun onProducts(products: ArrayList<ProductDetails>?)
}

interface PurchaseCallback2 {
    fun onPurchaseResult(purchaseResult: PurchaseResult)
}

interface PurchaseListener {
    fun onPurchaseUpdate(it: PurchaseUpdate)
}
