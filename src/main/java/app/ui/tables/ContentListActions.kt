package app.ui.tables

/**
 * The actions a content list's header offers under its title: none, shortcut cards, or one button
 * that reads the list in the feed.
 */
sealed interface ContentListActions {
    data object None : ContentListActions
    data class Shortcuts(val shortcuts: List<ContentListShortcut>) : ContentListActions
    data class FeedButton(val label: String) : ContentListActions
}

/**
 * One action of the selection bar: its title and icon, whether it is destructive, and what it does.
 */
data class SelectionActionItem(
    val title: String,
    val icon: Int,
    val isDestructive: Boolean = false,
    val action: ContentListKind,
)
