/*
 * UI state for the random themes screen, which starts empty with nothing selected.
 */
package themes.random

import com.velmerel.view.themes.ThemeContext

data class RandomThemeState(val items: List<RandomTheme> = emptyList(), val allSelected: Boolean = false, val type: ThemeContext = ThemeContext.App, val isSaveEnabled: Boolean = false)
