/*
 * Starts the analytics periodic sync from the activity lifecycle, both when any activity is
 * created and when one is destroyed.
 */
package app.billing

import android.app.Activity
import android.os.Bundle
import app.lifecycle.AppLifecycleCallbacks
import com.velmerel.managers.Analytics

class ActivityLifecycleTracker : AppLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        Analytics.startPeriodicSync()
    }

    override fun onActivityDestroyed(activity: Activity) {
        Analytics.startPeriodicSync()
    }
}
