package up

import android.content.Context
import app.res.StringIds

/** The store SKUs of each tier, from the app's resources: the primary set and the secondary ("_s") set. */
object SkuProvider {
    class Skus(val annual: String, val monthly: String, val lifetime: String)

    class SaleSkus(val sale: String)

    fun primarySkus(context: Context) = Skus(
        context.getString(StringIds.app_yearly_trial_sku),
        context.getString(StringIds.app_monthly_no_trial_sku),
        context.getString(StringIds.lifetime)
    )

    fun secondarySkus(context: Context) = Skus(
        context.getString(StringIds.app_yearly_trial_sku_s),
        context.getString(StringIds.app_monthly_no_trial_sku_s),
        context.getString(StringIds.lifetime_s)
    )

    fun primarySaleSkus(context: Context) = SaleSkus(context.getString(StringIds.app_yearly_sale_no_trial_sku))

    fun secondarySaleSkus(context: Context) = SaleSkus(context.getString(StringIds.app_yearly_sale_no_trial_sku_s))
}
