/*
 * Sends a ThemeMixRectAction for a mix item with its on-screen bounds. Because painterState.value
 * is read when the click happens, not when the handler is built, the click carries the latest
 * recorded bounds.
 */
package app.themes

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import app.themes.preview.ThemeMixItem

internal class ThemeItemClickHandler(
    private val onAction: (ThemeAction) -> Unit,
    private val themeItem: ThemeMixItem,
    private val painterState: MutableState<Rect>,
) : () -> Unit {
    override fun invoke() {
        onAction(
            ThemeAction.ThemeMixRectAction(
                themeItem,
                painterState.value
            )
        )
    }
}
