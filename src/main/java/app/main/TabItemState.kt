package app.main

import app.ui.tables.TabState

/**
 * Plain holder for one tab's render state. Title and description are already-resolved strings.
 */
class TabItemState(
    val tab: MainTab,
    val state: TabState,
    val title: String,
    val description: String
) {
}
