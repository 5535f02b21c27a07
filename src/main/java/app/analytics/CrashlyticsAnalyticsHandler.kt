/*
 * Forwards user and super properties to Crashlytics as string custom keys, after running the
 * interface's default handling. Events, purchases and products only reach the inherited defaults.
 * Both property setters share one conversion that turns each value into its string form.
 */
package app.analytics

import app.billing.AnalyticsTracker
import com.google.firebase.crashlytics.CustomKeysAndValues
import com.google.firebase.crashlytics.FirebaseCrashlytics

class CrashlyticsAnalyticsHandler : AnalyticsTracker {
    override fun trackEvent(action: String, params: Map<String, Any?>) {
        super.trackEvent(action, params)
    }
    
    override fun setUserProperties(properties: Map<String, Any?>) {
        super.setUserProperties(properties)
        FirebaseCrashlytics.getInstance().setCustomKeys(properties.toCustomKeys())
    }
    
    override fun setSuperProperties(properties: Map<String, Any?>) {
        super.setSuperProperties(properties)
        FirebaseCrashlytics.getInstance().setCustomKeys(properties.toCustomKeys())
    }
    
    override fun setPurchases(purchases: List<String>) {
        super.setPurchases(purchases)
    }
    
    override fun setProducts(products: List<String>) {
        super.setProducts(products)
    }
    
    private fun Map<String, Any?>.toCustomKeys(): CustomKeysAndValues {
        val builder = CustomKeysAndValues.Builder()
        // A null value becomes the string "null" through toString, so its key is still set.
        forEach { (key, value) ->
            builder.putString(key, value.toString())
        }
        return builder.build()
    }
}
