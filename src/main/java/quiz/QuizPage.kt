package quiz

import com.velmerel.model.UserQuote

data class QuizPage(
    val definition: UserQuote,
    val options: List<QuizOption>,
    val answer: QuizOption?,
    val gameType: GameType? = null
) {

    /**
     * Option values except the definition, compared with equals, in option order.
     */
    val otherOptionValues get() = options.map { it.quote }.filter { it != definition }

    /** The answer and the definition, under the names the older challenge page reads. */
    val selectedAnswer: QuizOption? get() = answer
    val quote: UserQuote get() = definition

}
