package app.quiz.toon

/**
 * A sentence split around its gap: target is the hidden word, after keeps later blanks masked and
 * fullAfter holds them in full.
 */
data class SidePoint(
    val before: String,
    val target: String,
    val after: String,
    val fullAfter: String,
)
