/*
 * Pairs a list kind with a title, an image id and an optional toonIcon string.
 */
package app.ui.tables

data class ContentListShortcut(
    val kind: ContentListKind,
    val title: String,
    val image: Int,
    val toonIcon: String? = null,
)
