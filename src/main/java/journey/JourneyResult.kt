package journey

import com.velmerel.model.UserQuote

/**
 * A finished journey game: the words it asked (items), how many were answered right (score) and the
 * score that passes the level.
 */
data class JourneyResult(
    val items: List<UserQuote>,
    val score: Int,
    val passScore: Int,
) {
    fun isPassed(): Boolean = score >= passScore
}
