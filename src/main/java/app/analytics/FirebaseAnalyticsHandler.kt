/*
 * Maps analytics calls onto Firebase Analytics. It strips whitespace and turns hyphens into
 * underscores in every event name, parameter key and user-property key. Events become a Bundle
 * typed by each value's runtime type, and properties become string user properties. Super
 * properties go through setUserProperties, so they reach Firebase the same way as user properties.
 */
package app.analytics

import android.os.Bundle
import app.billing.AnalyticsTracker
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseAnalyticsHandler(
    private val firebaseAnalytics: FirebaseAnalytics
) : AnalyticsTracker {
    
    /**
     * Unlike the other overrides, this skips the inherited default trackEvent.
     */
    override fun trackEvent(action: String, params: Map<String, Any?>) {
        val bundle = params.toBundle()
        val sanitizedAction = sanitizeKey(action)
        firebaseAnalytics.logEvent(sanitizedAction, bundle)
    }
    
    override fun setUserProperties(properties: Map<String, Any?>) {
        super.setUserProperties(properties)
        
        properties.forEach { (key, value) ->
            val sanitizedKey = sanitizeKey(key)
            firebaseAnalytics.setUserProperty(sanitizedKey, value.toString())
        }
    }
    
    override fun setSuperProperties(properties: Map<String, Any?>) {
        super.setSuperProperties(properties)
        setUserProperties(properties)
    }
    
    override fun setPurchases(purchases: List<String>) {
        super.setPurchases(purchases)
    }
    
    override fun setProducts(products: List<String>) {
        super.setProducts(products)
    }
    
    private fun Map<String, Any?>.toBundle(): Bundle {
        val bundle = Bundle()
        forEach { (key, value) ->
            val sanitizedKey = sanitizeKey(key)
            // Strings are cut to their first 100 characters and lists become string arrays. Long,
            // Boolean, null and any other type fall back to toString.
            when (value) {
                is String -> bundle.putString(sanitizedKey, value.take(100))
                is Int -> bundle.putInt(sanitizedKey, value)
                is Float -> bundle.putFloat(sanitizedKey, value)
                is Double -> bundle.putDouble(sanitizedKey, value)
                is Char -> bundle.putChar(sanitizedKey, value)
                is Byte -> bundle.putByte(sanitizedKey, value)
                is List<*> -> {
                    bundle.putStringArray(sanitizedKey, value.map { it.toString() }.toTypedArray())
                }
                else -> bundle.putString(sanitizedKey, value.toString())
            }
        }
        return bundle
    }
    
    private fun sanitizeKey(key: String): String {
        // For example, "Read 1 quotes" becomes "Read1quotes", and "First App - Opened" becomes
        // "FirstApp-Opened" and then "FirstApp_Opened".
        return key.replace("\\s+".toRegex(), "")
                 .replace("-", "_")
    }
}
