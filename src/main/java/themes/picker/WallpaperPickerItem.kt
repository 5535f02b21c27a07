/*
 * One wallpaper picker entry, with the selection it applies and an optional preview theme.
 */
package themes.picker

import theme.ThemeSelection

data class WallpaperPickerItem(
    val id: String,
    val displayName: String,
    val coverUrl: String,
    val averageColor: String,
    val selection: ThemeSelection,
    val previewThemeId: String?,
)
