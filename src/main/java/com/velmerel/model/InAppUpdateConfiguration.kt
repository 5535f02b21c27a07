/*
 * Minimum and recommended app version strings, which Gson reads from minimum_version and
 * recommended_version.
 */
package com.velmerel.model

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
data class InAppUpdateConfiguration(
    @SerializedName("minimum_version")
    val minimumVersion: String,
    @SerializedName("recommended_version")
    val recommendedVersion: String,
)
