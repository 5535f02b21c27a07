package app.billing

/** Analytics reporting boundary. All members are no-ops by default. */
interface AnalyticsTracker {
    fun trackEvent(action: String, params: Map<String, Any?>) {}
    fun setUserProperties(properties: Map<String, Any?>) {}
    fun setSuperProperties(properties: Map<String, Any?>) {}
    /**
     * Each list entry is one item as a flat key-value map.
     */
    fun setPurchases(properties: List<Map<String, Any?>>) {}
    fun setProducts(properties: List<Map<String, Any?>>) {}
}
