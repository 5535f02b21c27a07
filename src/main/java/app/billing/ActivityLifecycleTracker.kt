package app.billing

import android.app.Activity
import android.os.Bundle
import app.lifecycle.AppLifecycleCallbacks
import com.velmerel.managers.AnalyticsManager

/**
 * Creating or destroying any activity asks for the periodic analytics sync.
 */
class ActivityLifecycleTracker : AppLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        AnalyticsManager.startPeriodicSync()
    }

    override fun onActivityDestroyed(activity: Activity) {
        AnalyticsManager.startPeriodicSync()
    }
}
