/*
 * Plain state for one section or filter row of themes.
 */
package app.themes.preview

data class ThemeSectionItem(
    val sectionId: String,
    val sectionTitle: String,
    val themes: List<ThemeItem>,
    val type: ThemeMixType? = null,
)
