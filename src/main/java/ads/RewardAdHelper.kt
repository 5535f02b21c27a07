package ads

import app.common.util.logWithTag
import com.velmerel.managers.AppSettings

fun showRewardAd(adUnitId: String, onReward: () -> Unit) {
    logWithTag("AdsManager", "Do Reward Ad -> ${AdLoadManager.origin}")
    AppSettings.setAdShowedLastSeconds(true)
    // onReward runs before the origin is cleared, so it can still read AdLoadManager.origin.
    onReward.invoke()
    AppSettings.setThemesCategoriesSelectedSinceAd(0)
    AdLoadManager.origin = null
    AdLoadManager.removeSlot(adUnitId)
}
