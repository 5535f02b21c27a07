package utils

import android.app.Activity
import app.common.util.logScreenAction

/** A paywall's close, logged as its close action (logScreenAction) with the paywall's parameters. */
object ScreenTracker {
    fun track(activity: Activity, name: String, params: Map<String, Any>) = activity.logScreenAction(name, params)
}

fun trackScreenClosed(activity: Activity, name: String, params: Map<String, Any>) = ScreenTracker.track(activity, name, params)

/** The result extras of a paywall. */
object ResultKeys {
    const val PREMIUM = app.util.IntentExtras.PREMIUM_SELECTED
}
