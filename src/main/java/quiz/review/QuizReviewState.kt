/*
 * Holds the review screen's answers, their success and total counts, and loading and first-quiz
 * flags.
 */
package quiz.review

import quiz.QuizOptionStatus

data class QuizReviewState(
    val items: List<QuizAnswer> = emptyList(),
    val success: Int = items.count { i -> i.result == QuizOptionStatus.Success },
    val total: Int = items.size,
    val isLoading: Boolean = true,
    val isFirstQuiz: Boolean = true,
)
