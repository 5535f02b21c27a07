package category

import app.category.picker.UiAction
import app.themes.preview.ThemeSectionItem

/**
 * The themes of one section and the one pending event for the screen; the section is null until
 * the first preview has loaded.
 */
data class CategoryThemesState(
    val section: ThemeSectionItem? = null,
    val action: UiAction? = null,
)
