package tracking

import android.app.Activity

/** A paywall's close, logged as its close action with the paywall's parameters. */
fun trackScreen(activity: Activity, name: String, params: Map<String, Any>) = utils.ScreenTracker.track(activity, name, params)
