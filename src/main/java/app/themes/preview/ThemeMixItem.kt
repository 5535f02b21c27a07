/*
 * Describes one themed row with its ThemeItem list, cover, colour, stickiness and type; isSelected
 * is set by the mapping when a Mix selection names its sectionId.
 */
package app.themes.preview

import com.velmerel.model.themes.CoverPreview

data class ThemeMixItem (
    val sectionId: String = "",
    val sectionTitle: String = "",
    val themes: List<ThemeItem> = emptyList(),
    val type: ThemeMixType? = null,
    val sticky: Boolean = false,
    val averageColor: String = "#00000000",
    val cover: CoverPreview = CoverPreview(),
    val isSelected: Boolean = false,
)
