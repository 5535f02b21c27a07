/*
 * Serializable theme filter section carrying theme ids plus a mutable ThemePreview list.
 */
package com.velmerel.model.themes

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults make every JSON key optional when decoding.
 */
@Serializable
@Keep
data class ThemeFiltersPreview(
    @SerialName("section_id")
    val sectionId: String = "",
    @SerialName("theme_ids")
    var themeIds: List<String> = emptyList(),
    var themesList: List<ThemePreview> = emptyList(),
    val name: String = ""
)
