package app.quiz.toon

/**
 * What the last answer of a quiz calls for: count is the number of answered pages.
 */
data class QuizCue(
    val count: Int,
    val kind: CueKind,
)

enum class CueKind {
    Correct,
    Wrong,
    Streak,
    Finished,
}
