/*
 * Serializable font entry; supportsSpecialCharacters falls back to false when the input omits it.
 */
package com.velmerel.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class FontJson(
    val name: String,
    val file: String,
    val supportsSpecialCharacters: Boolean = false,
    val visibleName: String
)
