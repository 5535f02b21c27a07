package app.themeeditor

/**
 * The theme editor's tabs: the background image and the quote's text.
 */
enum class EditorTab {
    Image,
    Text,
}
