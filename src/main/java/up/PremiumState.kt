package up

import billing.BillingEvent

/**
 * The sale paywall's state: the regular price and the sale price that the screen sets side by side,
 * the sale offer (its product and price) and the sale product as the store gave it, the wait for a
 * purchase or restore, and the store's last answer.
 */
data class PremiumState(
    val regularPrice: Price = Price(),
    val salePrice: Price = Price(),
    val saleOffer: Offer = Offer(),
    val productDetails: Offer = Offer(),
    val isLoading: Boolean = false,
    val billingEvent: BillingEvent? = null,
) {
    /** A price as the store shows it ("9,99 €") and its amount in micros ("9990000"); blank until the products load. */
    data class Price(val formatted: String = "", val amount: String = "")

    /** A product by its store id, with its price as the store shows it; blank until known. */
    data class Offer(val productId: String = "", val price: String = "")
}
