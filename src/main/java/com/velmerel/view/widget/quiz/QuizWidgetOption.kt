package com.velmerel.view.widget.quiz

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

// ===== Quiz Widget Models =====

@Keep
@Serializable
data class QuizWidgetOption(
    val wordId: String,
    val word: String,
)
