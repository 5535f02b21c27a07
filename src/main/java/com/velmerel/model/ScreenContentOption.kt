/*
 * Serializable model of one selectable option on a screen.
 */
package com.velmerel.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Only id and text are required when decoding, and both flags default to false.
 */
@Keep
@Serializable
data class ScreenContentOption(
    val id: String,
    val text: String,
    val openText: Boolean = false,
    val pinned: Boolean = false,
    val openTextPlaceholder: String? = null
)
