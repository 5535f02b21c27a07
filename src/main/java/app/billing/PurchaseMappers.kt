/*
 * Converts store products and purchases into string-keyed maps for analytics, and adds chainable
 * helpers that record a value as a once-only analytics property while passing it through.
 * productToMap combines the tier derived from the product id with the reformatted price, and
 * resultToMap unwraps a product source into that same map.
 */
package app.billing

import app.billing2.BasePurchase
import app.billing2.StoreProductSource
import com.velmerel.managers.Analytics
import com.velmerel.managers.BillingManager
import com.revenuecat.purchases.models.StoreProduct

/**
 * The checks run in order, so an id containing both "lifetime" and "annual" maps to lifetime; an
 * annual id maps to "trial" only when its subscription options give more than zero free-trial
 * days.
 */
fun StoreProduct.tierOf(): String =
    when {
        id.contains("lifetime") -> "lifetime"
        id.contains("monthly") -> "monthly"
        id.contains("annual") ->
            if (BillingManager.getFreeTrialDays(subscriptionOptions) > 0) "trial" else "yearly"
        else -> "none"
    }

fun StoreProduct.formatPrice(): String {
    val regex = Regex("[\\d,]+")
    // Spaces are dropped and dots become commas before the numeric part is extracted.
    val replaced = price.formatted.replace(" ", "")
        .replace(".", ",")
    // For example "$1 299.99" becomes "$1299,99", the match is "1299,99", and with currency "USD"
    // the result is "USD1299,99"; when no digits are found the match is null and the text "null"
    // follows the code.
    val price = regex.find(replaced, 0)?.value.toString()
    return this.price.currencyCode + price
}

fun StoreProductSource.resultToMap() =
    when (this) {
        is StoreProductSource.StoreProductHolder -> storeProduct.productToMap()
    }

/**
 * A store purchase carries no acknowledgement, developer payload or package of its own; those
 * keys stay empty.
 */
fun BasePurchase.purchaseToMap() = mapOf(
    "orderId" to orderId,
    "isAutoRenewing" to isAutoRenewing.toString(),
    "isAcknowledged" to "",
    "purchaseToken" to purchaseToken,
    "developerPayload" to "",
    "package" to "",
    "sku" to productIds.joinToString(","),
    "purchaseState" to purchaseStateName,
    "purchaseTime" to purchaseTime.toString(),
    "Purchase Gson" to originalJson,
    "vendor" to storeName,
)

fun StoreProduct.productToMap() = mapOf(
    "Sku" to id,
    "Price" to formatPrice(),
    "FreeTrialPeriod" to period?.iso8601,
    "PriceCurrencyCode" to price.currencyCode,
    "MicroPrice" to price.amountMicros.toString(),
    "Tier" to tierOf(),
)

/**
 * Returns the receiver unchanged so the call can sit inside a chain; the value is logged through
 * toString, so null is logged as "null".
 */
fun <T> T.logValue(key: String): T = also {
    Analytics.addOnceProperties(key to it.toString())
}

fun <T> T.logMappedValue(key: String, mapper: (T) -> Any?): T = also {
    Analytics.addOnceProperties(key to mapper(it).toString())
}
