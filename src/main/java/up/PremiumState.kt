package up

/** The sale paywall's state: the regular price and the sale price that the screen sets side by side. */
data class PremiumState(
    val regularPrice: Price = Price(),
    val salePrice: Price = Price(),
) {
    /** A price as the store shows it ("9,99 €") and its amount in micros ("9990000"); blank until the products load. */
    data class Price(val formatted: String = "", val amount: String = "")
}
