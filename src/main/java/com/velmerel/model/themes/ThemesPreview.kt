/*
 * Groups the top-level theme collections from one kotlinx.serialization payload.
 */
package com.velmerel.model.themes

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every list defaults to empty, so a missing key decodes as an empty list instead of failing.
 */
@Keep
@Serializable
data class ThemesPreview(

    val themes: List<ThemePreview> = emptyList(),

    @SerialName("theme_sections")
    val sections: List<ThemeSectionPreview> = emptyList(),

    @SerialName("theme_filters")
    val filters: List<ThemeFiltersPreview> = emptyList(),

    @SerialName("theme_mixes")
    val mixes: List<ThemeMixesPreview> = emptyList()

)
