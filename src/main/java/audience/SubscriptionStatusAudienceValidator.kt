/*
 * Matches when the test's status list contains the user's stored subscription status.
 */
package audience

import app.content.subscriptionStatus
import com.velmerel.managers.SettingsManager
import com.velmerel.model.ABTestRemote

class SubscriptionStatusAudienceValidator(
    private val settingsManager: SettingsManager = SettingsManager
) : ModelFilter {

    override fun getKey(): String = "SubscriptionStatusAudienceValidator"

    override fun matches(abTest: ABTestRemote): Boolean {
        // With no stored status, or a null or empty list on the test, the test matches; otherwise
        // the status is converted through subscriptionStatus() before the lookup.
        val subscriptionStatus = SettingsManager.getSubscriptionStatus() ?: return true
        val status = abTest.subscriptionStatus
        if (status == null || status.isEmpty()) return true
        return status.contains(subscriptionStatus.subscriptionStatus())
    }
}
