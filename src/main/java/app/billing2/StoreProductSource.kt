/*
 * Wraps a RevenueCat StoreProduct in a sealed type with one implementation.
 */
package app.billing2

import com.revenuecat.purchases.models.StoreProduct

sealed interface StoreProductSource {
    class StoreProductHolder(val storeProduct: StoreProduct): StoreProductSource
}
