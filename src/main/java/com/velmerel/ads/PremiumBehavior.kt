/*
 * Behavior that always matches, so any list ending with it never falls through to NoAction.
 */
package com.velmerel.ads

import ads.RewardTarget
import android.content.Context

internal class PremiumBehavior : AdLoader2 {

    override fun load(context: Context, rewardTarget: RewardTarget): Boolean {
        return true
    }

    override fun getAdConfig(): AdOutcome = AdOutcome.PremiumAction
}
