package quiz

/**
 * Where a question's quote was drawn from; value is what the quote carries as its source.
 */
enum class QuestionSource(val value: String) {
    Alternative("alternative"),
    AlternativeFavWantMemo("alternative_fav_want_memo"),
    Read("read"),
    Unread("unread"),
}
