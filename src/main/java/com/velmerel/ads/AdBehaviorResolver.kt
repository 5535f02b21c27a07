/*
 * Bumps the ad counter for the user's action, then walks the behaviors in order and returns the
 * outcome of the first one whose load succeeds.
 */
package com.velmerel.ads

import ads.RewardTarget
import android.content.Context
import com.velmerel.managers.SettingsManager

internal class AdBehaviorResolver {

    fun resolve(
        context: Context,
        target: RewardTarget,
        behaviors: List<AdLoader2>,
    ): AdOutcome {
        // SaveImage bumps the saved-image counter and every other target bumps the
        // themes/categories counter, before any behavior is tried.
        if (target == RewardTarget.SaveImage) {
            SettingsManager.setSavedImagesSinceAd(SettingsManager.getSavedImagesSinceAd() + 1)
        } else {
            SettingsManager.setThemesCategoriesSelectedSinceAd(SettingsManager.getThemesCategoriesSelectedSinceAd() + 1)
        }
        // List order sets priority, and an empty list or no match gives NoAction.
        for (behavior in behaviors) {
            if (behavior.load(context, target)) {
                return behavior.getAdConfig()
            }
        }
        return AdOutcome.NoAction
    }
}
