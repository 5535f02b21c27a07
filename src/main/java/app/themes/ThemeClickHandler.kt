/*
 * Sends a ThemeSelectAction for the fixed theme item on each call.
 */
package app.themes

import app.themes.preview.ThemeItem

internal class ThemeClickHandler(
    private val onAction: (ThemeAction) -> Unit,
    private val themeItem: ThemeItem,
) : () -> Unit {
    override fun invoke() {
        onAction(ThemeAction.ThemeSelectAction(themeItem))
    }
}
