package app.sale

/** A store product of the sale: its id, its price as the store shows it, and that price in micros. */
data class SaleProduct(
    val id: String,
    val formattedPrice: String,
    val priceMicros: String,
)

/**
 * The sale's offer: the regular product, the sale product that stands in for it, and the period the
 * sale price is for.
 */
data class SalePremiumPricing(
    val regularProduct: SaleProduct,
    val saleProduct: SaleProduct,
    val period: String,
) {
    /** The sale's own price, as the store shows it. */
    val price: String get() = saleProduct.formattedPrice
}
