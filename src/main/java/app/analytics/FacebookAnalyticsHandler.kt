/*
 * Sends only an allowlist of event names to the Facebook App Events logger, after the interface's
 * default handling runs for every event. Parameters are copied into a Bundle by runtime type, and
 * each logged event also carries an AppVersion string. Property, purchase and product calls only
 * reach the inherited defaults.
 */
package app.analytics

import android.os.Bundle
import app.billing.AnalyticsTracker
import com.facebook.appevents.AppEventsLogger

class FacebookAnalyticsHandler(
    private val appEventsLogger: AppEventsLogger
) : AnalyticsTracker {

    override fun trackEvent(action: String, params: Map<String, Any?>) {
        super.trackEvent(action, params)

        // The name must match an allowedEvents entry exactly, with the same case and spacing. Any
        // other action is not sent to the logger.
        if (allowedEvents.contains(action)) {
            val bundle = Bundle()
            params.forEach { (key, value) ->
                when (value) {
                    is String -> bundle.putString(key, value)
                    is Int -> bundle.putInt(key, value)
                    is Float -> bundle.putFloat(key, value)
                    is Double -> bundle.putDouble(key, value)
                    else -> bundle.putString(key, value.toString())
                }
            }

            // This is written after the params, so a param named AppVersion is overwritten.
            bundle.putString("AppVersion", "5.5.1")
            appEventsLogger.logEvent(action, bundle)
        }
    }
    
    override fun setUserProperties(properties: Map<String, Any?>) {
        super.setUserProperties(properties)
    }
    
    override fun setSuperProperties(properties: Map<String, Any?>) {
        super.setSuperProperties(properties)
    }
    
    override fun setPurchases(purchases: List<String>) {
        super.setPurchases(purchases)
    }
    
    override fun setProducts(products: List<String>) {
        super.setProducts(products)
    }
    
    companion object {
        private val allowedEvents = listOf(
            "Onboarding - Premium",
            "Purchase Touched",
            "Read 1 quotes",
            "First App - Opened",
            "TrialStarted",
            "TrialConverted"
        )
    }
}
