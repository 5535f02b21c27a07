/*
 * Pairs a theme preview with whether that theme is currently selected.
 */
package themes.random

import com.velmerel.model.themes.ThemePreview

data class RandomTheme(val theme: ThemePreview, val isSelected: Boolean)
