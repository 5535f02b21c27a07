package settings

import android.content.Context
import com.velmerel.managers.SettingsManager

/** The user's learning settings, kept in the "settings" preferences. */
object SettingsRepository {
    private const val PREFS = "settings"
    private const val KEY_LANGUAGE_LEVEL = "language_level"

    fun getSettings(): LearningSettings {
        val prefs = SettingsManager.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        return LearningSettings(prefs.getString(KEY_LANGUAGE_LEVEL, null))
    }
}

/** A read of the settings; the language level is a level key ("beginner", ...) or null when unset. */
class LearningSettings(private val languageLevel: String?) {
    fun getLanguageLevel(): String? = languageLevel
}
