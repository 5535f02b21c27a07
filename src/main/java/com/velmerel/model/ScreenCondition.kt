/*
 * Describes one screen condition as a serializable record; fields missing from the input decode to
 * their false or null defaults.
 */
package com.velmerel.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Keep stops code shrinkers from removing or renaming this class.
 */
@Keep
@Serializable
data class ScreenCondition(
    val type: ScreenConditionType,
    val value: Boolean = false,

    val language: String? = null,
    val featureId: String? = null,
    val abTestType: String? = null,
    val testId: String? = null,
    val variantsVisibility: List<String>? = null,
    val variantsOrder: Map<String, AbTestVariantPosition>? = null
)
