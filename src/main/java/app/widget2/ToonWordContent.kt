package app.widget2

/**
 * What a word widget shows: the word, and its pronunciation, definition and example, each null
 * where the widget hides it or the word has none.
 */
data class ToonWordContent(
    val word: String,
    val pronunciation: String?,
    val definition: String?,
    val example: String?,
)
