/*
 * Copies a RewardParams' premium source into a Bundle and stores its element id under a key chosen
 * by the reward target.
 */
package ads.reward

import ads.RewardTarget
import android.os.Bundle
import androidx.core.os.bundleOf
import app.common.util.IntentKeys

fun RewardParams.toBundle(): Bundle {
    val params = this
    return bundleOf().apply {
        putString(IntentKeys.ORIGIN, params.premiumSource?.origin)
        putString(IntentKeys.SUB_ORIGIN, params.premiumSource?.subOrigin)
        // Category stores elementId under CATEGORY_ID and Theme stores it under THEME_ID. Any
        // other target adds neither key, and a null premiumSource stores null values.
        when (params.target) {
            RewardTarget.Category -> putString(
                IntentKeys.CATEGORY_ID,
                params.premiumSource?.elementId
            )

            RewardTarget.Theme -> putString(
                IntentKeys.THEME_ID,
                params.premiumSource?.elementId
            )

            else -> {}
        }
    }
}
