package app.analytics

import app.billing.AnalyticsTracker
import app.common.util.LoggerRegistry
import com.mixpanel.android.mpmetrics.MixpanelAPI
import org.json.JSONArray
import org.json.JSONObject

class MixpanelAnalyticsHandler(
    private val client: MixpanelAPI
) : AnalyticsTracker {
    
    override fun trackEvent(action: String, params: Map<String, Any?>) {
        super.trackEvent(action, params)
        
        val json = JSONObject()
        // Lists become JSON arrays; every other value, numbers included, is sent as its toString()
        // text.
        params.forEach { (key, value) ->
            when (value) {
                is List<*> -> json.put(key, JSONArray(value))
                else -> json.put(key, value.toString())
            }
        }
        client.track(action, json)
    }
    
    override fun setUserProperties(properties: Map<String, Any?>) {
        LoggerRegistry.getLoggers().forEach { logger ->
            logger.setKey(
                "MixpanelAnalyticsHandler",
                "Registering userProperties $properties"
            )
        }
        
        // When people is null, the properties are dropped without any error.
        client.people?.let { people ->
            people.setMap(properties)
        }
    }
    
    override fun setSuperProperties(properties: Map<String, Any?>) {
        super.setSuperProperties(properties)
        
        LoggerRegistry.getLoggers().forEach { logger ->
            logger.setKey(
                "MixpanelAnalyticsHandler",
                "Registering superProperties $properties"
            )
        }
        client.registerSuperPropertiesMap(properties)
    }
    
    override fun setPurchases(purchases: List<String>) {
        super.setPurchases(purchases)
        
        // unregisterSuperProperty is called once per id in list order, so a duplicate id is sent again.
        purchases.forEach { purchaseId ->
            client.unregisterSuperProperty(purchaseId)
        }
    }
    
    override fun setProducts(products: List<String>) {
        super.setProducts(products)
        
        // If people is null, no product is sent, and an empty list sends nothing.
        client.people?.let { people ->
            products.forEach { product ->
                people.unset(product)
            }
        }
    }
}
