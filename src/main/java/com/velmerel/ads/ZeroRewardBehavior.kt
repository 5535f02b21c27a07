/*
 * Matches when trackCustomAppAd returns 0, yielding EmptyAction; in the shared list it comes after
 * RewardedAdBehavior's own call.
 */
package com.velmerel.ads

import ads.CustomAppAdHelper
import ads.RewardTarget
import android.content.Context

internal class ZeroRewardBehavior : AdLoader2 {

    override fun load(context: Context, rewardTarget: RewardTarget): Boolean {
        return CustomAppAdHelper.trackCustomAppAd(context) == 0
    }

    override fun getAdConfig(): AdOutcome = AdOutcome.EmptyAction
}
