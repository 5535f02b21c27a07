package editorevents

import com.velmerel.managers.Analytics

/** Logs the older editor's [EditorEvent]s through the app's analytics. */
object EditorAnalytics {
    fun log(analytics: Analytics, event: EditorEvent) = analytics.logEvent(event.eventName)
}
