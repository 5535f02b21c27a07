/*
 * Holds one answered question: its id, the chosen word id and correctness.
 */
package com.velmerel.view.widget.quiz

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class QuizWidgetAnswer(
    val questionId: String,
    val selectedWordId: String,
    val isCorrect: Boolean,
)
