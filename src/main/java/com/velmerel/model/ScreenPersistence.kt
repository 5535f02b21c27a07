package com.velmerel.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Where a screen's answers are kept: under key, and into the user's tags when destination is "tags".
 */
@Keep
@Serializable
data class ScreenPersistence(
    val key: String? = null,
    val destination: String? = null
) {
    /**
     * Answers go to the answer store unless a destination is given.
     */
    fun resolvedDestination(): String = destination ?: "answers"
}
