package ads

import app.ui.tables.AdRewardType

/**
 * The reward prompt shown for a target: Save Image uses the default prompt.
 */
object AdRewardedTypeResolver {
    fun resolve(target: RewardTarget): AdRewardType = when (target) {
        RewardTarget.Theme -> AdRewardType.Theme
        RewardTarget.Category -> AdRewardType.Category
        RewardTarget.AppIcon -> AdRewardType.AppIcon
        RewardTarget.SaveImage -> AdRewardType.Default
    }
}
