package theme

/**
 * The theme ids a selection draws from: the one theme of a single selection, else its list.
 */
fun themeIds(selection: ThemeSelection): List<String> = when (selection) {
    is ThemeSelection.Single -> listOf(selection.themeId)
    is ThemeSelection.Random -> selection.selection
    is ThemeSelection.Mix -> selection.selection
}
