package com.velmerel.managers

/**
 * Appends the active language to a slug as a suffix (e.g. "quotes" becomes "quotes-es").
 * When the resolved language is English or empty, slugs stay unchanged.
 *
 * @param language Active app language code. Defaults to [SettingsManager.getLanguage].
 * @see com.velmerel.managers.LanguageManager.toBcp47Tag
 */

class LanguageSlugMapper(
    private val language: String = SettingsManager.getLanguage()
) : (String) -> String {
    fun appendLanguageSuffix(slug: String): String {
        // Example: with "zh_rtw", "quotes" becomes "quotes-zh-tw". The language is fixed when the
        // instance is constructed.
        val normalizedLanguage = LanguageManager.toLanguageTag(language)
        return if (normalizedLanguage.isEmpty() || normalizedLanguage == "en") {
            slug
        } else {
            "$slug-$normalizedLanguage"
        }
    }

    /**
     * Lets an instance be passed wherever a (String) -> String is expected, such as map.
     */
    override fun invoke(slug: String): String = appendLanguageSuffix(slug)
}
