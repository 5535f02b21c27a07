package app.billing2

/**
 * A completed store purchase as the app records it, whichever billing vendor made it.
 */
abstract class BasePurchase {
    abstract val orderId: String
    abstract val originalJson: String
    abstract val purchaseStateName: String
    abstract val purchaseTime: Long
    abstract val purchaseToken: String
    abstract val productIds: List<String>
    abstract val storeName: String
    abstract val isAutoRenewing: Boolean
}
