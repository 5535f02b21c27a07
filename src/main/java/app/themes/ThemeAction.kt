/*
 * Defines the closed set of user actions the themes screen can emit, so an exhaustive when over
 * them must handle every case; the two Rect actions carry the clicked item's bounds on screen.
 */
package app.themes

import androidx.compose.ui.geometry.Rect
import app.content.HomeTab
import app.themes.preview.ThemeItem
import app.themes.preview.ThemeMixItem

sealed interface ThemeAction {
    class SectionClickAction(val section: String) : ThemeAction
    class ThemeSelectAction(val theme: ThemeItem) : ThemeAction
    class ThemeRectClickAction(val theme: ThemeItem, val rect: Rect) : ThemeAction
    class FilterClickAction(val filterAction: HomeTab, val filterValue: String?) : ThemeAction
    class ThemeMixRectAction(val themeMix: ThemeMixItem, val rect: Rect) : ThemeAction
    /**
     * Actions without data are single shared objects.
     */
    data object NavigationClick : ThemeAction
    data object Unlock : ThemeAction
}
