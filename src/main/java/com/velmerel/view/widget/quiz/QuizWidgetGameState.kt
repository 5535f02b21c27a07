/*
 * Derives progress, score and completion of a quiz from its answers.
 */
package com.velmerel.view.widget.quiz

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class QuizWidgetGameState(
    val gameId: String,
    val questions: List<QuizWidgetQuestion>,
    val answers: List<QuizWidgetAnswer>,
    val createdAt: Long,
) {
    /**
     * Answers match questions by position: two answers make index 2 next.
     */
    val nextQuestionIndex: Int get() = answers.size
    val nextQuestion: QuizWidgetQuestion? get() = questions.getOrNull(nextQuestionIndex)
    val score: Int get() = answers.count { it.isCorrect }
    val total: Int get() = questions.size
    /**
     * An empty question list is never completed.
     */
    val isCompleted: Boolean get() = answers.size >= questions.size && questions.isNotEmpty()
}
