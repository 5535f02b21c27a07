/*
 * Monthly premium offer data: id, optional product, and price, intro and micro price strings, all
 * defaulting empty or null.
 */
package premium2

import app.billing2.AppProduct

data class MonthlyPremiumInfo(val productId: String = "",
                              val product: AppProduct? = null,
                              val price: String = "",
                              val introPrice: String = "",
                              val microPrice: String = ""
                              )
