/*
 * Logs one analytics event each time it runs, with no input or state.
 */
package app.home

import app.analytics.AnalyticsLogger
import app.events.AnalyticsEvent

/**
 * Handles the pronounce tap feed event by logging the `PronounceTapped`
 * analytics event.
 */
class PronounceTapCoroutine {
    suspend fun run() {
        AnalyticsLogger.log(AnalyticsEvent.PronounceTapped)
    }
}
