package ads

import android.app.Activity
import android.os.Bundle
import app.lifecycle.AppLifecycleCallbacks
import com.velmerel.Quotes

/**
 * The ads consent state at start-up. The consent form itself needs an Activity (AdsConsentManager
 * shows it), so start-up asks for consent on the first screen the app creates.
 */
object ConsentManager {
    /** Set once the user has answered the consent form. */
    @Volatile
    var isConsentGiven: Boolean = false

    fun requestConsent() {
        val app = Quotes.getInstance()
        app.registerActivityLifecycleCallbacks(object : AppLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                app.unregisterActivityLifecycleCallbacks(this)
                // The user is an ads candidate, the one the consent form is for; the app's ads load once it is answered.
                AdsConsentManager.setAdsCandidate(true)
                AdsConsentManager.requestConsent(activity)
            }
        })
    }
}
