/*
 * Holds one theme section decoded by kotlinx.serialization, mapping snake_case keys onto
 * properties.
 */
package com.velmerel.model.themes

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only name has no default, so input lacking it fails to decode.
 */
@Keep
@Serializable
data class ThemeSectionPreview(

    @SerialName("section_id")
    val sectionId: String = "",

    val name: String,

    @SerialName("theme_ids")
    var themeIds: List<String> = emptyList(),

    var themesList: List<ThemePreview> = emptyList() // Can be empty

)
