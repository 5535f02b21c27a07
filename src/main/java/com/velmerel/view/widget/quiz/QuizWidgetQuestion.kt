/*
 * Holds one serializable quiz question: a definition, its answer options and the correct word's
 * id.
 */
package com.velmerel.view.widget.quiz

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class QuizWidgetQuestion(
    val questionId: String,
    val correctWordId: String,
    val definition: String,
    val options: List<QuizWidgetOption>
)
