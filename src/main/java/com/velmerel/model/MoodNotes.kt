/*
 * Note text with its origin, onboarding by default, and its creation time in epoch milliseconds.
 */
package com.velmerel.model

import androidx.annotation.Keep

@Keep
data class MoodNotes(
    val value: String,
    val origin: String = "onboarding",
    val createdAt: Long = System.currentTimeMillis()
)
