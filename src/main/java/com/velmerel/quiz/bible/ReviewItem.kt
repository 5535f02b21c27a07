package com.velmerel.quiz.bible

/** A Bible quiz question: its category, text, answers (the correct one named) and the quote it comes from, if any. */
data class Question(
    val id: String,
    val category: String,
    val text: String,
    val answers: List<String>,
    val correctAnswer: String,
    val quote: String? = null
) {
    /** The answer at that index, or null when there is none. */
    fun answerAt(index: Int): String? = answers.getOrNull(index)
}

/** One answered question of a finished Bible quiz: the answer chosen (its index) and whether it was right. */
data class ReviewItem(val question: Question, val index: Int, val isCorrect: Boolean)
