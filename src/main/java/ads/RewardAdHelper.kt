package ads

import app.common.util.logWithTag
import com.velmerel.managers.AppSettings

fun showRewardAd(adUnitId: String, onReward: () -> Unit) {
    logWithTag("AdsManager", "Do Reward Ad -> ${AdsManager.origin}")
    AppSettings.setAdShowedLastSeconds(true)
    // onReward runs before the origin is cleared, so it can still read AdsManager.origin.
    onReward.invoke()
    AppSettings.setThemesCategoriesSelectedSinceAd(0)
    AdsManager.setOrigin(null)
    AdsManager.removeSlot(adUnitId)
}
