/*
 * Serializable root object with a required version string and a map of ABTestRemote entries keyed
 * by string, which is empty when the field is absent.
 */
package com.velmerel.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class DalroMexJson(
    val version: String,
    val tests: Map<String, ABTestRemote> = emptyMap(),
)
