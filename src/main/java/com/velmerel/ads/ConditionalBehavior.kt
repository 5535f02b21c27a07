/*
 * Behavior that matches only when AdsManager2 succeeds in loading ads for the target, and then
 * yields EmptyAction.
 */
package com.velmerel.ads

import ads.AdsManager2
import ads.RewardTarget
import android.content.Context

internal class ConditionalBehavior : AdLoader2 {

    override fun load(context: Context, rewardTarget: RewardTarget): Boolean {
        return AdsManager2.loadAdsForTarget(context, rewardTarget)
    }

    override fun getAdConfig(): AdOutcome = AdOutcome.EmptyAction
}
