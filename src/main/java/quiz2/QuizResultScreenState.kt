/*
 * Holds a result screen's answer counts, averages, day history flags and quiz count, with defaults
 * that show before any data is loaded.
 */
package quiz2

data class QuizResultScreenState(
    val total: Int = 0,
    val success: Int = 0,
    val userAverage: Int = 7,
    val previousUserAverage: Int = 0,
    val globalAverage: Int = 7,
    val history: List<Boolean> = listOf(false, false, false, false, false),
    val performedQuiz: Int = 1
)
