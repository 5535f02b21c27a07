/*
 * Serializable record of a word guessed for a quote and its correctness.
 */
package com.velmerel.managers

import kotlinx.serialization.Serializable

@Serializable
data class GameAnswer(
    val quoteId: String,
    val word: String,
    val isCorrect: Boolean
)
