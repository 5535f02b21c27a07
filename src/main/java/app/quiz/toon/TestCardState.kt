package app.quiz.toon

/**
 * A level test card: not taken yet, taken but not passed (locked), or passed (its result shown).
 */
enum class TestCardState {
    NotTaken,
    Locked,
    Result,
}
