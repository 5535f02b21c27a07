/*
 * Holds one reply as a role string with its content text.
 */
package com.velmerel.managers.assistant

import androidx.annotation.Keep

@Keep
internal data class AssistantResponse(
    val role: String,
    val content: String
)
