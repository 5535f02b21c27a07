package app.ui.tables

/**
 * What a content list's shortcut or action opens: a practice of its items, or the items read in
 * the feed.
 */
enum class ContentListKind {
    Practice,
    ReadInFeed,
}
