/*
 * Bundles content, a count and gender; the muted and read lists default to empty.
 */
package com.velmerel.managers.assistant

import androidx.annotation.Keep

@Keep
data class ReframingThoughtsContext(
    val content: String,
    val count: Int,
    val gender: String,
    val muted: List<String> = emptyList(),
    val read: List<String> = emptyList(),
)
