package app.content

import com.velmerel.cheerleader.BuildConfig
import com.velmerel.managers.LanguageManager

/**
 * The course content database (the language-course flavour's content, in language pairs such as
 * "en-es"): whether it is active in this flavour, the pair in use and what it adds to analytics.
 */
object ContentAccess {

    private const val COURSE_FLAVOR = "zalrovia"
    private const val KEY_LANGUAGE = "content_language_pair"

    fun isEnabled(): Boolean = BuildConfig.FLAVOR == COURSE_FLAVOR

    fun isGated(): Boolean = isEnabled()

    fun isFreeContent(): Boolean = isEnabled()

    fun hasFullAccess(): Boolean = isEnabled()

    fun isAvailable(): Boolean = isEnabled()

    /** Active, with the pairs of the installed content known. */
    fun isReady(): Boolean = isEnabled() && installedLanguages().isNotEmpty()

    /** The saved pair, null before one is chosen. */
    fun initialLanguage(): String? = LanguageSettings.store.get(KEY_LANGUAGE)

    fun saveLanguage(language: String) {
        LanguageSettings.store.put(KEY_LANGUAGE, language)
    }

    /** The pair in use, else the app language. */
    fun getLanguage(): String = initialLanguage() ?: LanguageManager.getLanguage()

    fun installedLanguages(): List<String> =
        if (isEnabled()) com.velmerel.managers.ContentManager.getAllQuotes() else emptyList()

    /** The installed pair of [target] ("en" picks "en-es"), else the first installed, else [target]. */
    fun selectLanguage(installed: List<String>, target: String): String =
        installed.firstOrNull { it.substringBefore('-') == target } ?: installed.firstOrNull() ?: target

    fun nativeLanguage(): String? = LanguageSettings.resolveLanguages().nativeCode

    fun defaultCategoryId(pair: String): String = "${CategoryIds.getDefaultSlug()}-$pair"

    /** A category of another pair than the one in use. */
    fun isHiddenCategory(id: String): Boolean {
        val pair = getLanguage()
        return id.count { it == '-' } >= 2 && !id.endsWith("-$pair")
    }

    fun analyticsProperties(pair: String): Map<String, Any?> = mapOf(
        "Course Pair" to pair,
        "Course Target Language" to pair.substringBefore('-'),
        "Course Native Language" to pair.substringAfter('-', ""),
    )

    fun contentExtras(): Map<String, Any?> = analyticsProperties(getLanguage())

    fun contentMap(): Map<String, String> = contentExtras().mapValues { it.value.toString() }
}
