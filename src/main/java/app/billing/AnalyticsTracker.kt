/*
 * Declares the analytics reporting calls as an interface whose bodies all do nothing, so an
 * implementation overrides only the calls it needs and any other call is silently ignored.
 */
package app.billing

/** Analytics reporting boundary. All members are no-ops by default. */
interface AnalyticsTracker {
    fun trackEvent(action: String, params: Map<String, Any?>) {}
    fun setUserProperties(properties: Map<String, Any?>) {}
    fun setSuperProperties(properties: Map<String, Any?>) {}
    fun setPurchases(purchases: List<String>) {}
    fun setProducts(products: List<String>) {}
    fun setOnceProperties(properties: Map<String, Any?>) {}
    fun addProfileProperties(properties: Map<String, Any?>) {}
    fun unsetUserProperties(keys: List<String>) {}
    fun removeUserProperties(keys: List<String>) {}
    fun flush() {}
}
