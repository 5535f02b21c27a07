/*
 * Plain UI state for one theme: its preview plus selection, lock, edit and transparency flags.
 */
package app.themes.preview

import com.velmerel.model.themes.ThemePreview

data class ThemeItem(
    val themePreview: ThemePreview,
    val isSelected: Boolean = false,
    val isLocked: Boolean = false,
    val isEditable: Boolean = false,
    val isTransparent: Boolean = false
)
