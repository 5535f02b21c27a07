/*
 * Builds the ordered behavior list that AdBehaviorResolver walks, where earlier entries take
 * priority.
 */
package com.velmerel.ads

import ads.RewardTarget

internal object RewardBehaviors {

    fun behaviorsFor(rewardTarget: RewardTarget): List<AdLoader2> = when (rewardTarget) {
        RewardTarget.SaveImage -> listOf(
            RewardEligibilityBehavior(),
            ConditionalBehavior(),
            PremiumBehavior(),
        )

        // These targets end with the two custom-app checks instead of the always-matching
        // PremiumBehavior, so they can still resolve to NoAction.
        RewardTarget.Category, RewardTarget.Theme, RewardTarget.AppIcon -> listOf(
            RewardEligibilityBehavior(),
            ConditionalBehavior(),
            RewardedAdBehavior(),
            ZeroRewardBehavior(),
        )
    }
}
