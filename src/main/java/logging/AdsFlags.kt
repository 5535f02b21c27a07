package logging

import android.app.Activity
import com.velmerel.managers.SettingsManager

/**
 * The ads flags of the running process, which AdsManager reads before it shows an ad. They are set
 * when the first activity is created (AppMigrationLifecycle); until then no ad is shown.
 */
object AdsFlags {
    /** Ads between the quotes of the feed. */
    var isQuoteAdsEnabled = false
        private set

    /** Ads after user actions (interstitials, native ads). */
    var isActionAdsEnabled = false
        private set

    fun setup(activity: Activity) {
        val adsEnabled = SettingsManager.isAdsEnabled()
        isQuoteAdsEnabled = adsEnabled
        isActionAdsEnabled = adsEnabled
    }
}
