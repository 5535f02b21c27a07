package app.journey.game

/** The page a journey game shows: the round being played, its score, or the review of its words. */
enum class PracticeLayoutStyle {
    Round,
    Score,
    Review,
}
