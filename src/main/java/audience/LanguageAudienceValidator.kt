/*
 * Matches a test whose language is the wildcard "all" or equals the user's language setting.
 */
package audience

import com.velmerel.managers.SettingsManager
import com.velmerel.model.ABTestRemote

class LanguageAudienceValidator(
    private val settingsManager: SettingsManager = SettingsManager
) : ModelFilter {

    override fun getKey(): String = "LanguageAudienceValidator"

    override fun matches(abTest: ABTestRemote): Boolean {
        // A missing language is not a pass by itself; it is compared like any other value.
        val language = abTest.language ?: ""
        return language == "all" || language == SettingsManager.getLanguage()
    }
}
