/*
 * Reward request marked Parcelable so it can travel as an intent extra; premiumSource may be null.
 */
package ads.reward

import ads.RewardTarget
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import premium.PremiumSource

@Parcelize
data class RewardParams(
    val target: RewardTarget,
    val premiumSource: PremiumSource?
) : Parcelable
