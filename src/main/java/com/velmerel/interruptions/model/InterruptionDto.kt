/*
 * Holds one interruption rule as parsed from JSON: its type, trigger, rank, minimum version and
 * the conditions it carries.
 */
package com.velmerel.interruptions.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class InterruptionDto(
    val id: String,
    @SerialName("app_section")
    @SerializedName("app_section")
    val appSection: String = "main",
    @SerialName("interruption_type")
    @SerializedName("interruption_type")
    val interruptionType: String,
    val trigger: String,
    @SerialName("conditions_flattened")
    @SerializedName("conditions_flattened")
    val conditionsFlattened: List<ConditionDto> = emptyList(),
    @SerialName("final_rank")
    @SerializedName("final_rank")
    val finalRank: Int = 0,
    @SerialName("min_version")
    @SerializedName("min_version")
    val minVersion: String? = null
)
