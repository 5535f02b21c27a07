/*
 * Holds the questions of a quiz session and replaces the whole list on each change, so the counts
 * read the latest copy.
 */
package app.quiz.toon

class QuizSession(val id: String, questions: List<QuizQuestion>) {

    var questions: List<QuizQuestion> = questions
        private set

    fun setQuote(questionIndex: Int, quoteIndex: Int) {
        val updated = questions.toMutableList()
        val question = updated[questionIndex]
        // An out-of-range quoteIndex clears the quote.
        updated[questionIndex] = question.copy(quote = question.options.getOrNull(quoteIndex))
        this.questions = updated
    }

    fun countQuotedQuestions(): Int = questions.count { it.quote != null }

    fun countHandledQuestions(): Int = questions.count { it.answer != null && it.isCorrect() }
}
