/*
 * Maps the app's supported languages, kept as a fixed table of string resource ids and codes, to
 * tags, Locales, display items and date patterns. The table can be narrowed by feature name. Most
 * lookups test whether the given string contains a table code, so region-qualified inputs such as
 * "pt-BR" still match "pt". Defaults come from the device locale, falling back to "en", and date
 * patterns fall back to a month-name format.
 */
package com.velmerel.managers

import android.content.Context
import java.util.Locale
import com.velmerel.model.Language
import app.content.LanguageOption
import app.res.StringIds
import utils.sortKey

object LanguageManager {

    /**
     * As listed, this includes "motivation", so isBasicLanguage and getDefaultLanguage always take
     * their motivation branch.
     */
    private val features = listOf(
        "motivation",
        "iam",
        "vocabulary",
        "zalrovia",
        "biblewidgets"
    )

    /**
     * Order matters: getLocales keeps it, and findSupportedLanguage returns the first code
     * contained in its input.
     */
    private val languages = listOf(
        StringIds.languageEnglish to "en", // English
        StringIds.languageSpanish to "es", // Español
        StringIds.languageItalian to "it", // Italiano
        StringIds.languagePortuguese to "pt", // Português
        StringIds.languageGerman to "de", // Deutsch
        StringIds.languageFrench to "fr", // Français
        StringIds.languageChineseSimplified to "zh",     // 简体中文
        StringIds.languageJapanese to "ja",     // 日本語
        StringIds.languageKorean to "ko",     // 한국어
        StringIds.languageRussian to "ru",     // Русский
        StringIds.languageArabic to "ar",     // العربية
        StringIds.languageChineseTraditional to "zh_rtw",    // 繁體中文
        StringIds.languageDutch to "nl",     // Nederlands
        StringIds.languageTurkish to "tr"      // Türkçe
    )

    /**
     * Used by getDatePattern for any language no datePatterns entry matches, English included.
     */
    private val dateFormat = "MMMM dd, yyyy"

    /**
     * mapOf keeps insertion order, so the first pattern whose list holds a code contained in the
     * input wins. For example, "pt-BR" gives "dd/MM/yyyy".
     */
    private val datePatterns = mapOf(
        "dd 'de' MMMM 'de' yyyy" to listOf("es"),
        "yyyy-MM-dd" to listOf("de", "zh", "ko", "zh_rtw"),
        "dd/MM/yyyy" to listOf("fr", "it", "pt", "ar", "nl"),
        "dd.MM.yyyy" to listOf("ru", "tr"),
        "yyyy年MM月dd日" to listOf("ja")
    )

    /**
     * The default argument reads the saved setting each time the function is called without one.
     */
    fun getNormalizedLanguage(language: String = SettingsManager.getLanguage()): String {
        return toLanguageTag(language)
    }

    @JvmStatic
    fun stripLanguageSuffix(nameToClear: String): String {
        // Each tag's separator becomes the class [-_], so "zh_rtw" turns into the pattern
        // zh[-_]tw.
        val langRegex = languages.map { toLanguageTag(it.second).replace("[-_]".toRegex(), "[-_]") }
        // Strips one trailing code and its separator. For example, "daily_es" becomes "daily". A
        // code that is not at the end, or has no separator before it, is left in place.
        return nameToClear.replace(Regex("[-_](${langRegex.joinToString("|")})$"), "")
    }

    fun toLanguageTag(languageCode: String): String {
        // Any string containing "zh_rtw" becomes "zh-tw", and all others come back unchanged.
        return if (languageCode.contains("zh_rtw")) "zh-tw" else languageCode
    }

    /**
     * Substring test, so "en-GB" and "es-MX" both count as basic.
     */
    fun isBasicLanguage(language: String): Boolean {
        return if ("motivation" in features) {
            language.contains("en") || language.contains("es")
        } else {
            language.contains("en")
        }
    }

    fun isLanguageEnabled(language: String = SettingsManager.getLanguage()): Boolean {
        return false
    }

    @JvmStatic
    fun getLanguageItems(context: Context): List<Language> {
        // Display names come from resources, but sorting uses each code's sortKey, not the name.
        return getLanguagesForFeature().map { v ->
            Language(
                context.getString(v.first),
                v.second,
            )
        }.sortedWith(LanguageNameComparator())
    }

    /**
     * Called here only with the default, so the full table is used. An unknown feature gets the
     * first two entries, "en" and "es".
     */
    private fun getLanguagesForFeature(feature: String = "motivation"): List<Pair<Int, String>> {
        return when (feature) {
            "motivation", "iam" ->
                languages

            "vocabulary", "zalrovia" ->
                languages.filter {
                    // "zalrovia" gets the vocabulary set plus "ja" and "ko".
                    it.second in listOf("en", "es", "it", "fr", "pt", "de")
                            || (feature == "zalrovia" && it.second in listOf("ja", "ko"))
                }

            "biblewidgets" ->
                languages.filter {
                    it.second in listOf("en", "es", "pt")
                }

            else ->
                languages.take(2)
        }
    }

    @JvmStatic
    fun getLocales(): List<Locale> {
        // One Locale per table entry, in table order. For example, "zh_rtw" splits into "zh" and
        // "rtw" and yields Locale("zh", "TW").
        return languages
            .map {
                if ("_" in it.second) {
                    // Only the first two underscore-separated parts are used, and the second has
                    // its leading "r" removed, as in resource qualifiers.
                    val (language, country) = it.second.split("_")
                    Locale(language, country.removePrefix("r").uppercase())
                } else {
                    Locale(it.second)
                }
            }
    }

    fun getLocale(language: String): Locale {
        // Any other value is passed to Locale unchanged, region suffix and all.
        return if (language.contains("zh_rtw")) {
            Locale("zh", "TW")
        } else {
            Locale(language)
        }
    }

    fun getDefaultLanguage(): String {
        if ("motivation" !in features) return "en"
        // Uses only the device locale's language. For example, "pt" returns "pt" and "sv" returns
        // "en".
        val defaultLocale = Locale.getDefault()
        return if (hasMatchingLanguage(defaultLocale.language)) {
            findSupportedLanguage(defaultLocale.language)
        } else "en"
    }

    private fun hasMatchingLanguage(language: String): Boolean {
        // True when the input contains any code of the motivation set, so "pt-BR" matches.
        return (getLanguagesForFeature().any { language.contains(it.second) })
    }

    @JvmStatic
    fun findSupportedLanguage(language: String): String {
        // Returns the first table code contained in the input, so "en-US" gives "en", and "en"
        // when nothing matches.
        return languages.find { language.contains(it.second) }?.second ?: "en"
    }

    fun getDatePattern(language: String): String {
        return datePatterns.firstNotNullOfOrNull { (format, langs) ->
            if (langs.any { language.contains(it) }) format else null
        } ?: dateFormat
    }

    /**
     * Orders by the sortKey of each language code, which getLanguageItems and getLanguageOptions
     * rely on.
     */
    class LanguageNameComparator : Comparator<Language> {
        override fun compare(first: Language, second: Language): Int {
            return compareValues(first.code.sortKey(), second.code.sortKey())
        }
    }

    /** The app language, as the user set it. */
    fun getLanguage(): String = SettingsManager.getLanguage()

    /** Whether the motivation content comes in the language (matched as getDefaultLanguage does). */
    fun isMotivationLanguage(language: String): Boolean = hasMatchingLanguage(language)

    /** The languages of getLanguageItems as the settings screen's options, in the same order. */
    fun getLanguageOptions(context: Context): List<LanguageOption> =
        getLanguageItems(context).map { LanguageOption(it.name, it.code) }
}
