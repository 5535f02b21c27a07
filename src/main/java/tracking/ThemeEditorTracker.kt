package tracking

import com.velmerel.managers.Analytics

/** Logs the older theme editor's taps through [Analytics]. */
object ThemeEditorTracker {
    fun track(analytics: Analytics, event: ThemeEditorEvent) {
        analytics.logEvent(event.eventName)
    }
}
