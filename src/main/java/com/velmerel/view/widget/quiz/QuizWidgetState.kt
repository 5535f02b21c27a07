/*
 * Serializable states of the quiz widget: a question at an index, the outcome of an answer just
 * given, and three states without data.
 */
package com.velmerel.view.widget.quiz

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
sealed class QuizWidgetState {

    @Serializable
    @Keep
    data class Question(
        val questionIndex: Int
    ) : QuizWidgetState()

    @Serializable
    @Keep
    data class JustAnswered(
        val questionIndex: Int,
        val selectedWordId: String,
        val isCorrect: Boolean
    ) : QuizWidgetState()

    @Serializable
    @Keep
    data object Completed : QuizWidgetState()

    @Serializable
    @Keep
    data object PremiumRequired : QuizWidgetState()

    @Serializable
    @Keep
    data object Loading : QuizWidgetState()
}
