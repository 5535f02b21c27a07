/*
 * Runs after a reward ad: logs the current style, marks an ad as just shown, grants the reward,
 * zeroes the selection counter, resets the style and preloads the given unit.
 */
package ads

import com.velmerel.managers.SettingsManager
import app.util.Logger2

fun handleRewardAd(
    adUnitId: String,
    onReward : () -> Unit
) {
    Logger2.log(
        "AdsManager",
        "Do Reward Ad -> ${CategorySceneStyle.currentStyle()}"
    )
    SettingsManager.setAdShowedLastSeconds(true)
    onReward()
    SettingsManager.setThemesCategoriesSelectedSinceAd(0)
    CategorySceneStyle.reset(null)
    CategorySceneStyle.loadAd(adUnitId)
}
