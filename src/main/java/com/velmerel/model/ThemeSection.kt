/*
 * Groups themes under a localized title. getSectionTitle picks the title for a language, falling
 * back to English. withFreeToday and withShuffled each return a copy with a new themesList, so
 * callers can chain them without changing the receiver.
 */
package com.velmerel.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.velmerel.managers.SettingsManager
import kotlin.random.Random

@Keep
data class ThemeSection(
    val id: String = "",
    @SerializedName("themes") var themesId: List<String> = listOf(),
    var themesList: List<Theme> = listOf(),
    val title: Title? = null,
    val sticky: Boolean = false,
    @SerializedName("is_theme_mix")
    val isThemeMix: Boolean = false,
    @SerializedName("is_filter")
    val isFilter: Boolean = false
) {
    fun getSectionTitle(language: String = SettingsManager.getLanguage()): String {
        // A missing title yields an empty string, and the English fallback is not tried.
        val safeTitle = this.title ?: return ""

        // Falls back to English when no title exists for the requested language
        val title = safeTitle.getTitleLanguage(language)
            .ifEmpty {
                safeTitle.getTitleLanguage("en")
            }
        return title
    }

    /**
     * Sets the flag from name membership, so it can also clear it: given ["a"], theme a becomes
     * eligible and every other theme is set to false.
     */
    fun withFreeToday(themes: List<String>) =
        copy(themesList = themesList.map { theme ->
            theme.copy(isEligibleForFree = theme.name in themes)
        })

    /**
     * Pass a seeded Random to get a repeatable order.
     */
    fun withShuffled(random: Random = Random.Default) =
        copy(themesList = themesList.shuffled(random))
}
