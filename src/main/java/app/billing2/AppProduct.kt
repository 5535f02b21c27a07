package app.billing2

/**
 * Product object used internally by the app
 */
data class AppProduct(
    val sku: String,
    val trialDays: Int = 0,

    val price: String,
    val microPrice: String,

    val introPrice: String? = "",
    val introMicroPrice: String? = "",

    val options: List<*> = listOf<Any>(),
)
