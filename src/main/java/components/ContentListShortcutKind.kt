package components

/** The shortcuts a content list offers in its header: read its quotes in the feed, or practise them. */
enum class ContentListShortcutKind { ReadInFeed, Practice }
