/*
 * Closed set of outcomes an ad decision can produce; NoAction and EmptyAction share the same empty
 * name.
 */
package com.velmerel.ads

internal sealed class AdOutcome(val name: String) {
    object RewardOrPremiumAction : AdOutcome("rewardOrPremium")
    object DownloadAppAction : AdOutcome("downloadApp")
    object OurAppsAction : AdOutcome("ourApps")
    object PremiumAction : AdOutcome("premium")
    object NoAction : AdOutcome("")
    object EmptyAction : AdOutcome("")
}
