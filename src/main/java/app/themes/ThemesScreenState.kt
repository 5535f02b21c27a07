/*
 * Holds the themes screen's UI state as one value: only isPremium must be given, and every other
 * field starts empty, null, the App context or vertical transitions, while equality compares all
 * fields.
 */
package app.themes

import app.category.picker.UiAction
import app.common.util.ScrollDirection
import app.themes.preview.ThemeMixItem
import app.themes.preview.ThemeSectionItem
import com.velmerel.model.themes.ThemePreview
import com.velmerel.view.themes.ThemeContext
import theme.ThemeSelection

data class ThemesScreenState(
    val isPremium: Boolean,
    val sections: List<ThemeSectionItem> = emptyList(),
    val filters: List<ThemeSectionItem> = emptyList(),
    val mixes: List<ThemeMixItem> = emptyList(),
    val themeContext: ThemeContext = ThemeContext.App,
    val selectedTheme: ThemeSelection? = null,
    val uiAction: UiAction? = null,
    val transitionType: ScrollDirection = ScrollDirection.Vertical,
    val newSelection: ThemeSelection? = null,
    val surpriseMeTheme: ThemePreview? = null
)
