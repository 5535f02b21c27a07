/*
 * Sale premium offer data: trial days (0 by default), id, optional product and price strings,
 * defaulting empty or null.
 */
package premium2

import app.billing2.AppProduct

data class SalePremiumInfo(val trialDays : Int = 0,
                           val productId: String = "",
                           val product: AppProduct? = null,
                           val price: String = "",
                           val introPrice: String = "",
                           val microPrice: String = "")
