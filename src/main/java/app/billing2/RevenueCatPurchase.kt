/*
 * Adapts a RevenueCat StoreTransaction to BasePurchase, reading each value from the transaction on
 * every access rather than keeping a copy.
 */
package app.billing2

import com.revenuecat.purchases.models.StoreTransaction

class RevenueCatPurchase(private val transaction: StoreTransaction) : BasePurchase() {
    /**
     * A missing order id becomes an empty string, so callers never get null.
     */
    override val orderId: String get() = transaction.orderId ?: ""
    override val originalJson: String get() = transaction.originalJson.toString()
    override val purchaseStateName: String get() = transaction.purchaseState.name
    override val purchaseTime: Long get() = transaction.purchaseTime
    override val purchaseToken: String get() = transaction.purchaseToken
    override val productIds: List<String> get() = transaction.productIds
    override val storeName: String get() = "RevenueCat"
    /**
     * A null auto-renew flag counts as false; only an explicit true returns true.
     */
    override val isAutoRenewing: Boolean get() = transaction.isAutoRenewing == true
}
