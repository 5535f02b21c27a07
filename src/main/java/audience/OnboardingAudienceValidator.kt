/*
 * Matches tests by onboarding state: true needs a returning user, false a first-time user, and
 * null matches everyone.
 */
package audience

import com.velmerel.managers.SettingsManager
import com.velmerel.model.ABTestRemote

class OnboardingAudienceValidator(
    private val settingsManager: SettingsManager = SettingsManager
) : ModelFilter {

    override fun getKey(): String = "OnboardingAudienceValidator"

    override fun matches(abTest: ABTestRemote): Boolean {
        val onboarding = abTest.onboardingComplete ?: return true
        val firstTime = settingsManager.isFirstTimeApp()
        return onboarding == !firstTime
    }
}
