/*
 * Holds the read-only state of the themes screen: premium status, sections, filters and mixes, the
 * theme context, the current and new selections, a pending UI action, and the transition style.
 * Only isPremium has no default, so every caller must supply it.
 */
package app.themes2

import com.velmerel.model.themes.ThemeItem
import com.velmerel.view.themes.ThemeContext
import reminders.widget.UiAction
import tn.ThemeSelection
import app.util.TransitionType

data class ThemesScreenState(
    val isPremium: Boolean,
    val sections: List<Section> = emptyList(),
    val filters: List<Filter> = emptyList(),
    val mixes: List<ThemeItem> = emptyList(),
    val themeContext: ThemeContext = ThemeContext.App,
    val selectedTheme: ThemeSelection? = null,
    val uiAction: UiAction? = null,
    val transitionType: TransitionType = TransitionType.Vertical,
    val newSelection: ThemeSelection? = null,
    val surpriseMeTheme: ThemeItem? = null
)
