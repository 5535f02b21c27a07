/*
 * Matches when the test names no populations, whether null or empty, or when its list contains the
 * user's A/B population from settings.
 */
package audience

import com.velmerel.managers.SettingsManager
import com.velmerel.model.ABTestRemote

class PopulationAudienceValidator(
    private val settingsManager: SettingsManager = SettingsManager
) : ModelFilter {

    override fun getKey(): String = "PopulationAudienceValidator"

    override fun matches(abTest: ABTestRemote): Boolean {
        val populations = abTest.populations
        if (populations == null || populations.isEmpty()) return true
        return populations.contains(settingsManager.getAbPopulation())
    }
}
