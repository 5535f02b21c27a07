/*
 * Holds a quiz's questions and records each pick by replacing the whole list, then counts answered
 * and correct questions from that list.
 */
package quiz

class Quiz(
    val id: String,
    questions: List<Question>,
) {
    var questions = questions
        private set

    fun setPickedOption(
        questionIndex: Int,
        optionIndex: Int,
    ) {
        questions =
            questions
                .toMutableList()
                .apply {
                    // An out-of-range optionIndex stores null and clears the pick, while an
                    // out-of-range questionIndex throws IndexOutOfBoundsException.
                    this[questionIndex] =
                        this[questionIndex].copy(pickedOption = this[questionIndex].options.getOrNull(optionIndex))
                }
    }

    fun countCorrect(): Int = questions.count { it.successOption == it.pickedOption }

    fun countAnswered(): Int = questions.count { it.pickedOption != null }
}
