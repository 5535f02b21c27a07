package premium2

import app.billing2.AppProduct

/**
 * Every field has a default, so a zero-argument instance is valid.
 */
data class AnnualPremiumInfo(
    val trialDays: Int = 0,
    val productId: String = "",
    val product: AppProduct? = null,
    val price: String = "",
    val introPrice: String = "",
    val microPrice: String = ""
)
