/*
 * Switches users whose saved language is "sv" or "th" to English and rebuilds the content that
 * depends on language.
 */
package app.migration

import android.app.Application
import android.content.Context
import app.content.LanguageOption
import app.menu.settings.refreshWidgets
import app.menu.settings.setAppLocale
import app.menu.settings.updateCategories
import app.menu.settings.updateRoutines
import app.menu.settings.updateWidgets
import app.resources.R
import com.velmerel.managers.LanguageManager
import com.velmerel.managers.SeasonalDataLoader
import com.velmerel.managers.SettingsManager

class LanguageMigration : Migration {
    override fun name() = "Language Migration"

    override fun prepare() = super.prepare()

    override fun run(context: Context) {
        // With any other language run does nothing, so once the language is "en" repeated runs
        // change nothing.
        if (listOf("sv", "th").contains(SettingsManager.getLanguage())) {
            // The categories update time is cleared before updateCategories runs with the new
            // language.
            SettingsManager.setCategoriesLastUpdate(null)
            val language = LanguageOption(context.getString(R.string.english), "en")
            SettingsManager.setLanguage(language.code)
            SettingsManager.setLanguageNotFirst()
            updateCategories(language, context)
            updateRoutines(language, context)
            updateWidgets(language, context)
            SeasonalDataLoader.setDataVersion(0)
            // The cast throws if applicationContext is not an Application; MigrationRunner then
            // records the migration as failed.
            refreshWidgets(context.applicationContext as Application)
            setAppLocale(LanguageManager.getLocale(language.code))
        }
    }
}
