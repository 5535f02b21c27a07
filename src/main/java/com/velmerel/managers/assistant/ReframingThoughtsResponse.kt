/*
 * Wraps a list of affirmation strings, kept through code shrinking by @Keep.
 */
package com.velmerel.managers.assistant

import androidx.annotation.Keep

@Keep
data class ReframingThoughtsResponse(
    val affirmations: List<String>
)
