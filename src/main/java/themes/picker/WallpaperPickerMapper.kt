package themes.picker

import com.velmerel.model.themes.ThemeMixesPreview
import theme.ThemeSelection

/**
 * Maps a mix to a picker item. The cover URL is localized by replacing the language part of
 * `/image_<lang>_theme_category_` paths with the first two letters of [userLanguage].
 */
fun ThemeMixesPreview.toWallpaperPickerItem(userLanguage: String): WallpaperPickerItem {
    return WallpaperPickerItem(
        id = sectionId,
        displayName = mixName,
        coverUrl = buildCoverUrl(cover.source, userLanguage),
        averageColor = averageColor,
        selection = ThemeSelection.Mix(
            playlistId = sectionId,
            selection = themeIds,
            mixName = mixName,
        ),
        previewThemeId = themeIds.firstOrNull(),
    )
}

/**
 * The pattern is non-greedy and excludes slashes, so a match never spans path segments. Every
 * match is replaced.
 */
private val COVER_PATTERN = Regex("/image_[^/]*?_theme_category_")

private fun buildCoverUrl(cover: String, userLanguage: String): String {
    if (cover.isBlank() || userLanguage.isBlank()) return cover
    // Example: /image_en_theme_category_1.png with "pt-BR" becomes /image_pt_theme_category_1.png.
    val newPart = userLanguage.take(2).lowercase()
    // This is reached when the language starts with whitespace, such as "  x".
    if (newPart.isBlank()) return cover
    return COVER_PATTERN.replace(cover, "/image_${newPart}_theme_category_")
}
