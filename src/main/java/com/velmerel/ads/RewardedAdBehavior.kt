/*
 * Matches when trackCustomAppAd returns exactly 1 for the context, and then yields
 * DownloadAppAction.
 */
package com.velmerel.ads

import ads.CustomAppAdHelper
import ads.RewardTarget
import android.content.Context

internal class RewardedAdBehavior : AdLoader2 {

    override fun load(context: Context, rewardTarget: RewardTarget): Boolean {
        return CustomAppAdHelper.trackCustomAppAd(context) == 1
    }

    override fun getAdConfig(): AdOutcome = AdOutcome.DownloadAppAction
}
