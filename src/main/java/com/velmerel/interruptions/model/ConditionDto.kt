/*
 * Serializable condition whose type defaults to "condition" and whose operator defaults to ">="
 * when omitted.
 */
package com.velmerel.interruptions.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class ConditionDto(
    val type: String = "condition",
    val field: String,
    val value: String,
    val operator: String = ">="
)
