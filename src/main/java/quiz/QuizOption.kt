/*
 * Pairs one UserQuote with its Success, Failure or Neutral status.
 */
package quiz

import com.velmerel.model.UserQuote

data class QuizOption(
    val quote: UserQuote,
    val status: QuizOptionStatus
)
