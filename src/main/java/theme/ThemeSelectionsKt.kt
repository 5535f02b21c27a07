/*
 * Builds a Mix selection from a theme mix item and flattens any selection into its list of theme
 * ids.
 */
package theme

import app.themes.preview.ThemeMixItem

fun toThemeSelection(themeMixItem: ThemeMixItem) : ThemeSelection.Mix = ThemeSelection.Mix(
    playlistId = themeMixItem.sectionId,
    selection = themeMixItem.themes.map { it.themePreview.id },
    mixName = themeMixItem.sectionTitle
)

/**
 * The stored list is returned as is, keeping its order and any duplicate ids.
 */
fun ThemeSelection.selectionItems() : List<String> = when(this) {
    is ThemeSelection.Mix -> this.selection
    is ThemeSelection.Random -> this.selection
    is ThemeSelection.Single -> listOf(this.themeId)
}
