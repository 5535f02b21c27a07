package com.velmerel.interruptions.model

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ui.c_2

/**
 * Top-level wrapper for the interruptions JSON.
 */
@Serializable
@Keep
data class InterruptionsJson(
    @SerialName("app_interruptions") @field:c_2("app_interruptions") val appInterruptions: List<InterruptionDto> = emptyList()
)
