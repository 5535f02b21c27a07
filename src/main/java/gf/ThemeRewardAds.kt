package gf

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import ads.AdLoadManager
import ads.AdsManager
import ads.RewardTarget
import app.common.util.checkPackageInstalled
import com.velmerel.managers.Analytics
import com.velmerel.managers.SettingsManager
import com.velmerel.model.FirebaseAd
import com.velmerel.view.themes.section.CategoryThemesActivity

/** The older theme section's rewarded ads, over the app's ad layer (AdsManager, AdLoadManager). */
object AdsHelper {
    /** Whether the group has ads to offer at all. */
    fun isEnabled(waterfall: List<FirebaseAd>?): Boolean = !waterfall.isNullOrEmpty()

    /** Whether one of the group's ads is loaded, ready for the user. */
    fun hasRewardCandidate(waterfall: List<FirebaseAd>?, context: Context): Boolean =
        waterfall.orEmpty().any { AdLoadManager.isAdLoaded(it.adUnitId ?: "") }

    /** Loads the themes' ads and tells [callback] whether one is ready. */
    fun showWatchAd(activity: AppCompatActivity, callback: AdCallback) {
        AdsManager.loadWaterfall(activity, RewardTarget.Theme)
        val ad = SettingsManager.getAdsConfig().themes.waterfall.orEmpty()
            .firstOrNull { AdLoadManager.isAdLoaded(it.adUnitId ?: "") }
        callback.onAdResult(ad != null, ad?.adUnitId.orEmpty())
    }
}

/** Shows the themes' rewarded ad; once it is watched the theme section hands back its selection. */
object AdDisplay {
    fun showRewardedAd(activity: AppCompatActivity) {
        AdsManager.showRewardAd(activity, RewardTarget.Theme) { rewarded, _ ->
            if (rewarded) (activity as? CategoryThemesActivity)?.finishWithResult()
        }
    }

    fun showAd(activity: AppCompatActivity, adUnitId: String) = showRewardedAd(activity)
}

object AdEvents {
    fun trackRewardCandidate(origin: String) = Analytics.logEvent("Reward Candidate", "Origin" to origin)
}

/** Which unlock dialog a theme pick shows: 0 the app's own, 1 the sister app's while it is not installed. */
object RewardFlow {
    const val SISTER_APP = "com.velmerel.iam"

    fun select(activity: Activity): Int = if (activity.checkPackageInstalled(SISTER_APP)) 0 else 1
}
