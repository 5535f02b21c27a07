package com.velmerel.managers

// Appends the language tag to a slug unless the language is English.
class SlugLocalizer(private val language: String = SettingsManager.getLanguage()) : (String) -> String {
    /**
     * For example, "es" gives "slug-es" and "zh_rtw" gives "slug-zh-tw". An empty code or "en"
     * leaves the slug unchanged.
     */
    fun appendLanguageSuffix(slug: String): String {
        val tag = LanguageManager.toLanguageTag(language)
        return if (tag.isNotEmpty() && tag != "en") "$slug-$tag" else slug
    }

    override fun invoke(slug: String): String = appendLanguageSuffix(slug)
}
