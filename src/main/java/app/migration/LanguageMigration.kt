package app.migration

import android.app.Application
import android.content.Context
import app.content.LanguageOption
import app.menu.settings.LanguageScreen
import app.resources.R
import com.velmerel.managers.LanguageManager
import com.velmerel.managers.SeasonalDataLoader
import com.velmerel.managers.SettingsManager

class LanguageMigration : Migration {
    override fun name() = "Language Migration"

    override fun prepare() = super.prepare()

    override fun run(context: Context) {
        // Only users on "sv" or "th" are switched to English. Any other language is left
        // untouched.
        if (listOf("sv", "th").contains(SettingsManager.getLanguage())) {
            SettingsManager.setCategoriesLastUpdate(null)
            val language = LanguageOption(context.getString(R.string.english), "en")
            // The new code is stored first. Then categories, routines and widgets are updated,
            // widgets are reloaded, and the locale is applied last.
            SettingsManager.setLanguage(language.code)
            SettingsManager.setLanguageNotFirst()
            LanguageScreen.updateCategoryLanguages(language, context)
            LanguageScreen.updateRoutineLanguages(language, context)
            LanguageScreen.updateWidgetLanguages(language, context)
            SeasonalDataLoader.setDataVersion(0)
            LanguageScreen.reloadWidgets(context.applicationContext as Application)
            LanguageScreen.applyLocale(LanguageManager.toLocale(language.code))
        }
    }
}
