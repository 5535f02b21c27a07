/*
 * Pairs a role with content; AssistantRequest carries a list of these.
 */
package com.velmerel.managers.assistant

import androidx.annotation.Keep

@Keep
internal data class RoleBody(
    val role: String,
    val content: String
)
