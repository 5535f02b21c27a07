/*
 * Matches only when an ad for the target is already loaded and its frequency condition is met, and
 * then yields RewardOrPremiumAction.
 */
package com.velmerel.ads

import ads.AdsManager2
import ads.RewardTarget
import android.content.Context

internal class RewardEligibilityBehavior : AdLoader2 {

    override fun load(context: Context, rewardTarget: RewardTarget): Boolean {
        return AdsManager2.hasLoadedAd(rewardTarget) && AdsManager2.isAdFrequencyMet(rewardTarget)
    }

    override fun getAdConfig(): AdOutcome = AdOutcome.RewardOrPremiumAction
}
