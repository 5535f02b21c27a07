/*
 * Holds one theme mix preview decoded from JSON with snake_case keys, using defaults when keys are
 * absent and deriving a non-serialized cover that takes the mix's average color.
 */
package com.velmerel.model.themes

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The cover is computed once when an instance is built, so it stays in step only because
 * themeCover and averageColor are read-only; the reassignable theme lists do not affect it.
 */
@Keep
@Serializable
data class ThemeMixesPreview(
    @SerialName("section_id")
    val sectionId: String = "",
    @SerialName("mix_name")
    val mixName: String = "",
    @SerialName("cover")
    val themeCover: CoverPreview = CoverPreview(),
    @SerialName("average_color")
    val averageColor: String = "#FFFFFF",
    val sticky: Boolean = false,
    @SerialName("section_slug")
    val sectionSlug: String = "",
    @SerialName("theme_ids")
    var themeIds: List<String> = emptyList(),
    var themesList: List<ThemePreview> = emptyList()
) {

    // Theme cover carrying this mix's average color; not serialized.
    @Transient
    val cover = themeCover.copy(averageColor = averageColor)
}
