package theme.playlist

import app.category.picker.UiAction
import app.themes.preview.ThemeMixItem
import com.velmerel.view.themes.ThemeContext

/**
 * Immutable UI state for the Theme Playlist screen.
 *
 * @property mixes List of theme mixes to show.
 * @property uiAction One-shot UI action to be consumed by the view.
 */
data class ThemePlaylistState(
    val mixes: List<ThemeMixItem> = emptyList(),
    val uiAction: UiAction? = null,
    val themeContext: ThemeContext = ThemeContext.App,
)
