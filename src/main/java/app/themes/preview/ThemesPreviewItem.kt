/*
 * Holds the sections, filters and mixes lists, and returns changed copies rather than mutating
 * them.
 */
package app.themes.preview

import app.common.util.withInserted

data class ThemesPreviewItem(
    val sections: List<ThemeSectionItem>,
    val filters: List<ThemeSectionItem>,
    val mixes: List<ThemeMixItem>,
) {
    fun prependThemeItem(themeItem: ThemeItem): ThemesPreviewItem {
        // With no sections, the item is returned unchanged.
        val firstSection = sections.firstOrNull() ?: return this
        // Any earlier copy of the theme is removed, so it appears once, at the head; other
        // sections stay as they were.
        val remainingThemes = firstSection.themes.filterNot {
            it.themePreview.id == themeItem.themePreview.id
        }
        val updatedSections = buildList {
            add(firstSection.copy(themes = listOf(themeItem) + remainingThemes))
            addAll(sections.drop(1))
        }
        return copy(sections = updatedSections)
    }

    fun replaceMixItem(mixItem: ThemeMixItem): ThemesPreviewItem {
        // Every mix sharing the new item's sectionId is dropped, so the new item replaces them
        // rather than duplicating them.
        val updatedMixes = mixes.filterNot { it.sectionId == mixItem.sectionId }
        return copy(mixes = updatedMixes.withInserted(0, mixItem))
    }
}
