/*
 * Gives every activity lifecycle callback an empty default body, so an implementer overrides only
 * the events it handles and inherits no-ops for the rest.
 */
package app.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

interface AppLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(
        activity: Activity,
        savedInstanceState: Bundle?,
    ) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    /**
     * The default leaves outState untouched, so nothing extra is saved unless an implementer
     * overrides this.
     */
    override fun onActivitySaveInstanceState(
        activity: Activity,
        outState: Bundle,
    ) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
