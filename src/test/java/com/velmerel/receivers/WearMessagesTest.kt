/*
 * Hands WearAnalyticsListenerService a hand-built MessageEvent on the analytics path and captures
 * what reaches AnalyticsManager's trackers. A tracker added for the test records every event as an
 * action with its parameters. The test expects exactly one event whose name starts with Watch,
 * with quote_read turned into Watch Read Quote and the Screen value carried over.
 */
package com.velmerel.receivers

import app.billing.AnalyticsTracker
import com.google.android.gms.wearable.MessageEvent
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.AnalyticsManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The watch app reports a read quote on "/analytics": the phone's listener logs it as the watch's event. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class WearMessagesTest {

    @Test
    fun watchReadsQuote() {
        val events = mutableListOf<Pair<String, Map<String, Any?>>>()
        // Each action and its parameters are appended to events as a pair.
        AnalyticsManager.addAnalyticsTracker(object : AnalyticsTracker {
            override fun trackEvent(action: String, params: Map<String, Any?>) { events += action to params }
        })
        val message = object : MessageEvent {
            override fun getRequestId() = 1
            override fun getPath() = "/analytics"
            // The payload is UTF-8 JSON bytes, with the action key naming the event and Screen
            // going along with it.
            override fun getData() = """{"action":"quote_read","Screen":"Home"}""".encodeToByteArray()
            override fun getSourceNodeId() = "watch"
        }
        Robolectric.buildService(WearAnalyticsListenerService::class.java).create().get().onMessageReceived(message)

        // Other events may land in the list too, so only the one starting with Watch has to be
        // unique.
        val (action, params) = events.single { it.first.startsWith("Watch") }
        assertEquals("Watch Read Quote", action)
        assertEquals("Home", params["Screen"])
    }
}
