package quiz.review

import app.content.QuoteState
import quiz.QuizOptionStatus

/** User answer. */
data class QuizAnswer(
    val quoteState: QuoteState,
    val quoteSuccessState: QuoteState,
    val result: QuizOptionStatus,
)
