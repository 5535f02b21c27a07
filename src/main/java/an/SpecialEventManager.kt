package an

import app.billing2.AppProduct
import app.flags.RemoteConfig
import app.flags.RemoteConfigKey
import com.velmerel.managers.ProductPreferences

/** The special event's offer: whether it runs, and whether its paywall offers the lifetime deal or the yearly plan. */
object SpecialEventManager {

    /** Remote config turns the event's offer on. */
    fun isActive(): Boolean = RemoteConfig.getBoolean(RemoteConfigKey.BlackFridayOffer, false)

    /** A price for the event's lifetime product is known, from an earlier store fetch or seeded for QA. */
    fun hasLifetimeOffer(): Boolean =
        DebugDates.isBlackFridayPriceSeeded ||
            ProductPreferences.getProductText(ProductPreferences.blackFridayLifetimeSku).isNotBlank()

    /** Lifetime when the store sells the event's lifetime product (or QA seeded its price), else the yearly plan. */
    fun planTypeFor(products: List<AppProduct>): PlanType {
        val sku = ProductPreferences.blackFridayLifetimeSku
        val sold = products.any { it.sku == sku && it.price.isNotBlank() }
        return if (sold || DebugDates.isBlackFridayPriceSeeded) PlanType.Lifetime else PlanType.Yearly
    }
}
