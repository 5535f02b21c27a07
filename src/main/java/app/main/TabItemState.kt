/*
 * Groups a tab with its popup state and the title and description shown for it.
 */
package app.main

import app.view.components.PopupState

class TabItemState(
    val tab: MainTab,
    val state: PopupState,
    val title: String,
    val description: String
) {
}
