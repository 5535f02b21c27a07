/*
 * Wraps the in-app update configuration, which Gson reads from the key config.
 */
package com.velmerel.model

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
data class InAppUpdateJson(
    @SerializedName("config")
    val config: InAppUpdateConfiguration
)
