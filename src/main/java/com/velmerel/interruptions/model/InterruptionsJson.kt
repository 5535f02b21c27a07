package com.velmerel.interruptions.model

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import com.google.gson.annotations.SerializedName

/**
 * Top-level wrapper for the interruptions JSON.
 */
@Serializable
@Keep
data class InterruptionsJson(
    @SerialName("app_interruptions") @field:SerializedName("app_interruptions") val appInterruptions: List<InterruptionDto> = emptyList()
)
