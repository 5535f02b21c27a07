/*
 * Lifetime premium offer data: product id, optional product and price, defaulting empty.
 */
package premium2

import app.billing2.AppProduct

data class LifetimePremiumInfo(val productId: String = "",
                               val product: AppProduct? = null,
                               val price: String = "")
