/*
 * Receives watch messages and forwards two kinds of watch events to analytics. Only messages on
 * the /analytics path are read. The payload bytes are decoded as UTF-8 into a JSON object, whose
 * action field picks a WatchEvent and whose other fields become string parameters. Only AppOpen
 * and QuoteRead are tracked, and any other event is dropped.
 */
package com.velmerel.receivers

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.velmerel.managers.AnalyticsManager
import com.google.android.gms.wearable.MessageEvent as WearMessageEvent
import com.google.android.gms.wearable.WearableListenerService as WearListenerService
import tr.WatchEvent

class WearAnalyticsListenerService : WearListenerService() {
    override fun onMessageReceived(messageEvent: WearMessageEvent) {
        super.onMessageReceived(messageEvent)

        if (messageEvent.path == "/analytics") {

            val jsonString = messageEvent.data.decodeToString()
            // The payload must be a JSON object; Gson's asJsonObject throws on anything else.
            val jsonObject = JsonParser.parseString(jsonString).asJsonObject

            val (event, params) = parseAnalyticsMessage(jsonObject)
            logWatchEvent(event, params)
        }
    }

    private fun logWatchEvent(key: WatchEvent, values: Map<String, String>) {
        when (key) {
            WatchEvent.AppOpen ->
                AnalyticsManager.trackEvent("Watch App Open", values)

            WatchEvent.QuoteRead ->
                AnalyticsManager.trackEvent("Watch Read Quote", values)

            else -> {}
        }
    }

    private fun parseAnalyticsMessage(json: JsonObject): Pair<WatchEvent, Map<String, String>> {
        // action and every other field must hold primitive values because asString is called on
        // each. A number such as 5 becomes the string "5", and action itself is left out of the
        // params.
        val event = WatchEvent.fromKey(json.get("action").asString)
        val params = buildMap {
            json.entrySet().forEach { element ->
                if (element.key != "action")
                    put(element.key, element.value.asString)
            }
        }
        return event to params
    }
}
