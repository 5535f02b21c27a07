package app.quoteinfo

/** What a feedback flash on a quote tells: the quote was made a favourite, or saved (bookmarked). */
enum class QuoteAction {
    Favorite,
    Bookmark,
}
