/*
 * Serializable record of four optional strings, each defaulting to null.
 */
package com.velmerel.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class Source(
    val id: String? = null,
    val label: String? = null,
    val url: String? = null,
    val occupation: String? = null
)
