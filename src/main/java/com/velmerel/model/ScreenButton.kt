/*
 * Serializable button label plus a flag saying whether a selection is required.
 */
package com.velmerel.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class ScreenButton(
    val title: String,
    val requiresSelection: Boolean = false
)
