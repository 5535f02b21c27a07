/*
 * One question with its correct quote, the other options and an optional user pick.
 */
package quiz

import com.velmerel.model.UserQuote

data class Question(
    val successOption: UserQuote,
    val source: QuestionSource,
    val options: List<UserQuote> = listOf(),
    val pickedOption: UserQuote? = null,
) {
    /**
     * The correct option is appended last.
     */
    val allOptions get() = options + successOption
}
