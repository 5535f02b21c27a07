package ads

/**
 * Told when a shown ad closes whether it earned its reward, with the ad unit it came from.
 */
fun interface RewardCallback {
    fun onReward(rewarded: Boolean, adUnitId: String)
}
