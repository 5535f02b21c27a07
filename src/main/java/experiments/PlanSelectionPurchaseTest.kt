package experiments

import app.flags.RemoteConfig
import app.flags.RemoteConfigKey

/**
 * The experiment in which tapping another plan on the premium options screen buys it at once; off
 * unless the remote config turns it on.
 */
object PlanSelectionPurchaseTest {
    fun isEnabled(): Boolean = RemoteConfig.getBoolean(RemoteConfigKey.PlanSelectionPurchaseTest, false)
}
