/*
 * Gathers this user's inputs to the paywall choice and hands them to
 * RolloutBucketing.selectPaywall, which returns the variant.
 */
package rollout

import com.velmerel.cheerleader.BuildConfig
import com.velmerel.managers.BillingSource
import com.velmerel.managers.RemoteConfigHelper
import com.velmerel.managers.SettingsManager

/** Reads the inputs of the paywall decision for this user and lets RolloutBucketing decide. */
object RolloutManager {
    /**
     * The overrides and the rollout switch are fixed here; the percent is passed as a lambda, so
     * the remote config value is read only when selectPaywall invokes it.
     */
    fun paywallVariant(): PaywallVariant = RolloutBucketing.selectPaywall(
        buildOverride = false,
        dormeroOverride = BillingSource.RevenueCat,
        rolloutEnabled = true,
        userId = SettingsManager.getUniqueUserId(),
        rolloutPercent = {
            RolloutBucketing.parsePercent(
                RemoteConfigHelper.getString("billing_custom_rollout_percent"),
                RolloutBucketing.defaultPercent(BuildConfig.FLAVOR)
            )
        },
    )
}
