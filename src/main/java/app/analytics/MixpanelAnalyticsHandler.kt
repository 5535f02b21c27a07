package app.analytics

import app.billing.AnalyticsTracker
import app.common.util.LoggerRegistry
import dd.f_2
import org.json.JSONArray
import org.json.JSONObject

class MixpanelAnalyticsHandler(
    private val client: f_2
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
        client.F(action, json)
    }
    
    override fun setUserProperties(properties: Map<String, Any?>) {
        LoggerRegistry.getLoggers().forEach { logger ->
            logger.setKey(
                "MixpanelAnalyticsHandler",
                "Registering userProperties $properties"
            )
        }
        
        // When o() returns null, the properties are dropped without any error.
        client.o()?.let { people ->
            people.d(properties)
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
        client.D(properties)
    }
    
    override fun setPurchases(purchases: List<String>) {
        super.setPurchases(purchases)
        
        // H is called once per id in list order, so a duplicate id is sent again.
        purchases.forEach { purchaseId ->
            client.H(purchaseId)
        }
    }
    
    override fun setProducts(products: List<String>) {
        super.setProducts(products)
        
        // If o() is null, no product is sent, and an empty list sends nothing.
        client.o()?.let { people ->
            products.forEach { product ->
                people.c(product)
            }
        }
    }
}
